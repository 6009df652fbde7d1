/*
 * Keeps praise records in t_chat_essence_praise, one per message, chat and signed-in account.
 * savePraise stamps the current account id on the entity and asks getPraise whether a matching row
 * exists. It updates when one does and inserts otherwise. Reads filter on the account id taken
 * from shared preferences at call time, while clearAll ignores the account and empties the table.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.entity.ChatEssencePraiseEntity;

public class ChatEssencePraiseDb {
    private static ChatEssencePraiseDb INSTANCE = null;

    private Db db = null;

    private ChatEssencePraiseDb() {
        db = MyDb.getInstance().getDB();
    }

    public synchronized static ChatEssencePraiseDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatEssencePraiseDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        db.deleteBySql("t_chat_essence_praise", null, null);
    }
    public void savePraise(ChatEssencePraiseEntity essencePraiseEntity) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
            "__app_user_id", "");
        // Set before the lookup and the write, so the stored row carries the account that later
        // queries filter on.
        essencePraiseEntity.setAccountId(accountId);

        ChatEssencePraiseEntity dbEntity = getPraise(essencePraiseEntity.getMessageId(), essencePraiseEntity.getChatId());
        if (dbEntity == null) {
            db.insert(essencePraiseEntity);
        }else {
            db.update(essencePraiseEntity);
        }
    }

    /**
     * The first argument is compared with message_id; the account id is added from shared
     * preferences.
     */
    public ChatEssencePraiseEntity getPraise(String openimGroupId, String chatId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
            "__app_user_id", "");
        ChatEssencePraiseEntity friendEntity = db.findBySql(ChatEssencePraiseEntity.class,
            Sql.from("select * from t_chat_essence_praise where message_id = ? and account_id = ? and chat_id = ? ",
                    openimGroupId, accountId, chatId));
        return friendEntity;
    }
    /**
     * Rows are ordered newest time first, so which single row comes back depends on that ordering
     * and on how findBySql picks one.
     */
    public ChatEssencePraiseEntity getRecentPraiseByMyUserId() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        ChatEssencePraiseEntity friendEntity = db.findBySql(ChatEssencePraiseEntity.class,
                Sql.from("select * from t_chat_essence_praise where account_id = ? ORDER BY time desc",
                        accountId));
        return friendEntity;
    }
}

/*
 * Records one entry per chat and signed-in account in t_chat_society_first, with a time column
 * used for ordering. save reuses the id of the row getEntityByChatId finds, so insertOrUpdate
 * overwrites it. Both getters scope to the account id read from shared preferences and sort by
 * time descending.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.entity.ChatSocietyFirstEntity;

public class ChatSocietyFirstDb {
    private static ChatSocietyFirstDb INSTANCE = null;

    private Db db = null;

    private ChatSocietyFirstDb() {
        db = MyDb.getInstance().getDB();
    }

    public synchronized static ChatSocietyFirstDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatSocietyFirstDb();
        }
        return INSTANCE;
    }

    public void save(ChatSocietyFirstEntity imageEntity) {
        ChatSocietyFirstEntity dbEntity = getEntityByChatId(imageEntity.getChatId());
        if (dbEntity != null) {
            imageEntity.setId(dbEntity.getId());
        }
        db.insertOrUpdate(imageEntity);
    }
    /**
     * If several rows share this chat and account, the newest-first ordering decides which one
     * findBySql returns.
     */
    public ChatSocietyFirstEntity getEntityByChatId(String chatId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        return db.findBySql(ChatSocietyFirstEntity.class,
                Sql.from("select * from t_chat_society_first where chat_id = ? and account_id = ? ORDER BY time desc",
                        chatId, accountId));
    }
    /**
     * No chat filter: searches across all of the current account's chats.
     */
    public ChatSocietyFirstEntity getEntityByUserId() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        return db.findBySql(ChatSocietyFirstEntity.class,
                Sql.from("select * from t_chat_society_first where account_id = ? ORDER BY time desc ",
                        accountId));
    }
    public void clearAll() {
        db.deleteBySql("t_chat_society_first", null, null);
    }
}

/*
 * Stores one background image record per chat target for the signed-in account in
 * t_chat_background_image, using the Db handle shared through MyDb. Lookups and saves add the
 * account id, read from shared preferences on every call, so they follow whichever user is signed
 * in. clearAll and deleteImageByOpenImId match without an account condition. Saving looks up the
 * existing row first, so insertOrUpdate replaces it instead of adding a duplicate.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.pojo.ChatBackgroundImageEntity;

public class ChatBackgroundImageDb {
    private static ChatBackgroundImageDb INSTANCE = null;

    public final static String TABLE_NAME = "t_chat_background_image";

    private Db db = null;

    private ChatBackgroundImageDb() {
        db = MyDb.getInstance().getDB();
    }

    /**
     * Lazily builds the single instance; synchronized so two first callers cannot create two.
     */
    public synchronized static ChatBackgroundImageDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatBackgroundImageDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        db.deleteBySql(TABLE_NAME, null, null);
    }

    /**
     * Matches target_id alone, so this target's rows under every account are removed.
     */
    public void deleteImageByOpenImId(String targetId) {
        db.deleteBySql(TABLE_NAME, " target_id = ? ", new String[]{targetId});
    }
    public ChatBackgroundImageEntity getImageByOpenImId(String openimGroupId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        ChatBackgroundImageEntity imageEntity = db.findBySql(ChatBackgroundImageEntity.class,
                Sql.from("select * from t_chat_background_image where target_id = ? and account_id = ? ",
                        openimGroupId, accountId));
        return imageEntity;
    }
    public void saveImage(ChatBackgroundImageEntity imageEntity) {
        ChatBackgroundImageEntity dbEntity = getImageByOpenImId(imageEntity.getTargetId());
        if (dbEntity != null) {
            imageEntity.setId(dbEntity.getId());
        }
        db.insertOrUpdate(imageEntity);
    }
    public void update(ChatBackgroundImageEntity imageEntity) {
        db.update(imageEntity);
    }
}

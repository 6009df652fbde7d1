/*
 * Caches the signed-in user's friend and blacklist entries in t_friend and answers lookups,
 * filtered lists and searches on it. Nearly every query adds account_id, read from shared
 * preferences on each call, so rows of different users share the table without mixing. clearAll is
 * the only delete that spans all accounts. Rows are told apart by friend_type, 1 in the friend
 * queries and 2 in getBlackList, and is_delete or the role and view columns narrow the friend set.
 * saveFriend keeps one row per openim id and account by reusing the found row's id.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.pojo.FriendEntity;

import java.util.List;

public class FriendDb {
    /**
     * String forms of the 0/1 flag values; the queries below pass the same literals directly.
     */
    public static final String AUTH_REJECT  = "0";
    public static final String AUTH_ALLOW  = "1";
    private static FriendDb INSTANCE = null;

    private Db db = null;

    private FriendDb() {
        db = MyDb.getInstance().getDB();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static FriendDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FriendDb();
        }
        return INSTANCE;
    }

    public void clearAll() {
        db.deleteBySql("t_friend", null, null);
    }

    /**
     * Removes only the current account's rows.
     */
    public void deleteAllFriendByUserId() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        db.deleteBySql("t_friend", "account_id = ?", new String[]{accountId});
    }
    public void deleteFriendByUserId(long userId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        // user_id is bound as text, so the numeric id is converted with String.valueOf.
        db.deleteBySql("t_friend", " user_id = ? and account_id = ?", new String[]{String.valueOf(userId), String.valueOf(accountId)});
    }

    public boolean isFriend(String openimId) {
        FriendEntity friendEntity = getFriendByOpenImId(openimId);
        // True only for a row with friend_type 1 and is_delete 0. A type 2 row, a row with
        // is_delete set, or no row at all gives false.
        if (friendEntity != null && friendEntity.getFriendType() == 1 && friendEntity.getIsDelete() == 0) {
            return true;
        }
        return false;
    }
    /**
     * Lookup by openim id within the current account; isFriend and saveFriend both rely on it.
     */
    public FriendEntity getFriendByOpenImId(String openimId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        return db.findBySql(FriendEntity.class,
                Sql.from("select * from t_friend where openim_id = ? and account_id = ? ", openimId, accountId));
    }
    public FriendEntity getFriendByUserId(String userId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        return db.findBySql(FriendEntity.class,
                Sql.from("select * from t_friend where user_id = ? and account_id = ? ", userId, accountId));
    }

    public FriendEntity getFriendByUserNo(String userNo) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        return db.findBySql(FriendEntity.class,
                Sql.from("select * from t_friend where user_no = ? and account_id = ? ", userNo, accountId));
    }

    public List<FriendEntity> getFriendList() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        // Applies the isFriend rule in SQL, friend_type 1 and is_delete 0, so the list holds the
        // rows isFriend accepts.
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where account_id = ? and friend_type = ? and is_delete = ? ", accountId, "1", "0"));
        return list;
    }

    /**
     * Each entry goes through saveFriend on its own, with its own lookup and lock; an empty list
     * writes nothing.
     */
    public void saveFriendBath(List<FriendEntity> friendList) {
        for (FriendEntity entity : friendList) {
            saveFriend(entity);
        }
    }

    public synchronized void saveFriend(FriendEntity friend) {
        // Matching on openim id and current account, then copying the id, makes insertOrUpdate
        // update the existing row rather than add a second; one save at a time, so concurrent
        // saves of one friend cannot both insert.
        FriendEntity dbEntity = getFriendByOpenImId(friend.getOpenimId());
        if (dbEntity != null) {
            friend.setId(dbEntity.getId());
        }
        db.insertOrUpdate(friend);
    }

    /**
     * Friends (friend_type 1) with dynamic_role 0. The next three methods use the same shape with
     * view_dynamic, tag_role and view_tag in place of dynamic_role. Unlike getFriendList, none of
     * them checks is_delete.
     */
    public List<FriendEntity> getFriendsWhoCannotWatchMyDynamic() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where " +
                        " friend_type  = ? and dynamic_role = ? and account_id = ? ", "1", "0", accountId));
        return list;
    }

    public List<FriendEntity> getFriendsWhoDynamicBlind2Me() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where " +
                        " friend_type  = ? and view_dynamic = ? and account_id = ?", "1", "0", accountId));
        return list;
    }

    public List<FriendEntity> getFriendsWhoCannotWatchMyTab() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where friend_type  = ? and " +
                        " tag_role = ? and account_id = ? ", "1", "0", accountId));
        return list;
    }

    public List<FriendEntity> getFriendsWhoTabBlind2Me() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where friend_type  = ? and view_tag = ?  and account_id = ? ", "1", "0", accountId));
        return list;
    }
    /**
     * All friend_type 2 rows of this account, with no is_delete filter.
     */
    public List<FriendEntity> getBlackList() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("SELECT * FROM t_friend where friend_type = ? and account_id = ? ", "2", accountId));
        return list;
    }

    /**
     * Delegates straight to Db.update; no lookup or account stamping happens here.
     */
    public void update(FriendEntity friendEntity) {
        db.update(friendEntity);
    }

    public List<FriendEntity> getListByNick(String nickName) {
        MiscUtils.safeURLEncode(nickName, "UTF-8");
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("select * from t_friend where account_id = ? and nick like ?", accountId, "%" + nickName + "%"));
        return list;
    }

    public List<FriendEntity> getListByRemark(String remark) {
        MiscUtils.safeURLEncode(remark, "UTF-8");
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("select * from t_friend where account_id = ? and remark like ?", accountId, "%" + remark + "%"));
        return list;
    }
    public List<FriendEntity> getListByNickFull(String nickFull) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("select * from t_friend where account_id = ? and nick_full like ?", accountId, nickFull + "%"));
        return list;
    }

    public List<FriendEntity> getListByUserNo(String userNo) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("select * from t_friend where account_id = ? and user_no like ?", accountId, userNo + "%"));
        return list;
    }

    public List<FriendEntity> getListByPhoneNum(String phoneNum) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        // Prefix match on mobile: "138" finds numbers that start with 138.
        List<FriendEntity> list = db.listBySql(FriendEntity.class,
                Sql.from("select * from t_friend where account_id = ? and mobile like ?", accountId, phoneNum + "%"));
        return list;
    }
}

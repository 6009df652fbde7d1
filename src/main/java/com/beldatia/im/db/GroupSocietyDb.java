/*
 * Caches society groups in t_group_society, scoped to the signed-in account whose id is read from
 * shared preferences on each call. Saving uses the lookup-then-insertOrUpdate pattern on openim
 * group id and account, so re-saving a group rewrites its row. The master_id column splits the
 * account's groups. Rows where it equals the account id form the created set, and rows where it
 * differs form the joined set. Name, channel and tag searches run LIKE queries with the term
 * wrapped in wildcards.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;

import java.util.List;

public class GroupSocietyDb {
    private static GroupSocietyDb INSTANCE = null;

    private Db db = null;

    private GroupSocietyDb() {
        db = MyDb.getInstance().getDB();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static GroupSocietyDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GroupSocietyDb();
        }
        return INSTANCE;
    }

    /**
     * Each group is saved separately through saveSocietyGroup; an empty list writes nothing.
     */
    public void saveSocietyGroupList(List<GroupSocietyEntity> groupList) {
        for (GroupSocietyEntity entity : groupList) {
            saveSocietyGroup(entity);
        }
    }

    /**
     * Copying the found id makes insertOrUpdate update the existing row for this group and account
     * instead of inserting a second one.
     */
    public void saveSocietyGroup(GroupSocietyEntity group) {
        GroupSocietyEntity dbEntity = getSocietyGroupByOpenImId(group.getOpenimGroupId());
        if (dbEntity != null) {
            group.setId(dbEntity.getId());
        }
        db.insertOrUpdate(group);
    }

    public GroupSocietyEntity getSocietyGroupByOpenImId(String openimGroupId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        GroupSocietyEntity groupEntity = db.findBySql(GroupSocietyEntity.class,
                Sql.from("select * from t_group_society where openim_group_id = ? and account_id = ? ", openimGroupId, accountId));
        return groupEntity;
    }

    public List<GroupSocietyEntity> getAllSocietyGroup() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("SELECT * FROM t_group_society where account_id = ? ", accountId));
        return list;
    }
    /**
     * account_id and master_id are bound to the same value, so this returns the account's groups
     * whose master_id is anything other than the current account id.
     */
    public List<GroupSocietyEntity> getAllJoinSocietyGroup() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("SELECT * FROM t_group_society where account_id = ?  and master_id != ? ", accountId, accountId));
        return list;
    }
    /**
     * Finds a row only when this group is stored for the account and its master_id equals the
     * account id.
     */
    public GroupSocietyEntity getCreateSocietyGroupByOpenimGroupId(String openimGroupId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        GroupSocietyEntity groupEntity = db.findBySql(GroupSocietyEntity.class,
                Sql.from("SELECT * FROM t_group_society where account_id = ?  and master_id = ? and openim_group_id = ? ", accountId, accountId, openimGroupId));
        return groupEntity;
    }
    /**
     * Complement of getAllJoinSocietyGroup: the same account filter, with master_id equal to the
     * account id.
     */
    public List<GroupSocietyEntity> getAllCreateSocietyGroup() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("SELECT * FROM t_group_society where account_id = ?  and master_id = ? ", accountId, accountId));
        return list;
    }
    /**
     * Deletes rows of every account; deleteGroupByUserId limits the delete to the current one.
     */
    public void clearAll() {
        db.deleteBySql("t_group_society", null, null);
    }

    public void deleteGroupSocietyByOpenImId(String openImId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        db.deleteBySql("t_group_society", "openim_group_id = ? and account_id = ?",
                new String[]{String.valueOf(openImId), String.valueOf(accountId)});
    }

    public void deleteGroupByUserId() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        db.deleteBySql("t_group_society", "account_id = ?", new String[]{accountId});
    }

    public List<GroupSocietyEntity> getTribeListByName(String name) {
        MiscUtils.safeURLEncode(name, "UTF-8");
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        // Contains match: name "club" becomes "%club%", so a group called "Book club" is found.
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("select * from t_group_society where account_id = ? " +
                        "and name like ?", accountId, "%" + name + "%"));
        return list;
    }

    public List<GroupSocietyEntity> getTribeListByChannel(String channel) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        // Channel is matched anywhere in the column, with the same wildcard wrapping as the name
        // search.
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("select * from t_group_society where account_id = ? and channel like ?", accountId, "%" + channel + "%"));
        return list;
    }
    public List<GroupSocietyEntity> getTribeListByLabel(String label) {
        MiscUtils.safeURLEncode(label, "UTF-8");
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        // tag_names is searched as one text column, so label "art" also matches a longer tag such
        // as "party".
        List<GroupSocietyEntity> list = db.listBySql(GroupSocietyEntity.class,
                Sql.from("select * from t_group_society where account_id = ? and tag_names like ?", accountId, "%" + label + "%"));
        return list;
    }
}

/*
 * Caches general groups in t_group_general for the signed-in account, whose id is read from shared
 * preferences on each call. saveGroupBath passes each group to saveGroup. saveGroup looks the
 * group up by openim group id and account and copies the found id, so insertOrUpdate rewrites that
 * row rather than adding another. Deletes come in three scopes: one group of this account, all of
 * this account's groups, or clearAll across every account.
 */
package com.beldatia.im.db;

import com.beldatia.alacore.db.Db;
import com.beldatia.alacore.db.Sql;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;

import java.util.List;

public class GroupGeneralDb {

    public static final String AUTH_REJECT  = "0";
    public static final String AUTH_ALLOW  = "1";
    private static GroupGeneralDb INSTANCE = null;

    private Db db = null;

    private GroupGeneralDb() {
        db = MyDb.getInstance().getDB();
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static GroupGeneralDb getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GroupGeneralDb();
        }
        return INSTANCE;
    }

    /**
     * Groups are saved one by one, each with its own lookup; an empty list writes nothing.
     */
    public void saveGroupBath(List<GroupGeneralEntity> groupList) {
        for (GroupGeneralEntity entity : groupList) {
            saveGroup(entity);
        }
    }

    public void saveGroup(GroupGeneralEntity group) {
        GroupGeneralEntity dbEntity = getGroupByOpenImId(group.getOpenimGroupId());
        if (dbEntity != null) {
            group.setId(dbEntity.getId());
        }
        db.insertOrUpdate(group);
    }

    public GroupGeneralEntity getGroupByOpenImId(String openimGroupId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        GroupGeneralEntity groupEntity = db.findBySql(GroupGeneralEntity.class,
                Sql.from("select * from t_group_general where openim_group_id = ? and account_id = ? ", openimGroupId, accountId));
        return groupEntity;
    }

    public void clearAll() {
        db.deleteBySql("t_group_general", null, null);
    }

    /**
     * Removes every group row of the current account only.
     */
    public void deleteGroup() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        db.deleteBySql("t_group_general", "account_id = ?", new String[]{accountId});
    }

    /**
     * Removes one group, and only its row under the current account.
     */
    public void deleteGroupGeneralByOpenImId(String openImId) {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");

        db.deleteBySql("t_group_general", "openim_group_id = ? and account_id = ?", new String[]{String.valueOf(openImId), String.valueOf(accountId)});

    }

    /**
     * Every group of the current account, with no further filter.
     */
    public List<GroupGeneralEntity> getAllGroupGeneralList() {
        String accountId = MiscUtils.getSharepreferenceValue("__app_user_info",
                "__app_user_id", "");
        List<GroupGeneralEntity> list = db.listBySql(GroupGeneralEntity.class,
                Sql.from("SELECT * FROM t_group_general where account_id = ? ", accountId));
        return list;
    }

    /**
     * Writes through Db.update with no lookup or account stamping.
     */
    public void update(GroupGeneralEntity groupGeneralEntity) {
        db.update(groupGeneralEntity);
    }
}

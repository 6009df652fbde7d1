/*
 * Request parameters for a change to a friend relation: an operation code, an optional new nick,
 * and the target friend's id. The operation codes are String constants "0" to "8", so callers pass
 * a constant to setOperateCode rather than a number.
 */
package com.beldatia.im.libapi.vo;

/**
 *
 * @Description 改变好友的请求参数
 *
 */

// 喜欢 操作状态的
//1：同意交友请求
//0：拒绝交友请求
//2：添加到黑名单
//3：黑名单中移除
//4：添加到喜欢
//5：整个喜欢中移除

public class ChangeFriendParams {
    // 同意好友请求
    public static final String OPERATE_ADD_FRIEND_ACCEPT  = "1";
    // 拒绝好友请求
    public static final String OPERATE_ADD_FRIEND_REJECT  = "0";
    // 加入到黑名单
    public static final String OPERATE_ADD_TO_BLACKLIST   = "2";
    // 移除黑名单
    public static final String OPERATE_REMOVE_FROM_BLACKLIST = "3";
    // 添加到喜欢
    public static final String OPERATE_ADD_TO_FAVORITE = "4";
    // 从喜欢列表中移除
    public static final String OPERATE_REMOVE_FROM_FAVORITE = "5";
    // 更新昵称
    public static final String OPERATE_UPDATE_NICKNAME = "6";
    // 删除好友
    public static final String OPERATE_DELETE_FRIEND = "7";
    // 申请好友
    public static final String OPERATE_APPLY_FRIEND = "8";

    /**
     * 操作类型
     * 1：同意交友请求
     * 0：拒绝交友请求
     * 2：添加到黑名单
     * 3：黑名单中移除
     * 4：添加到喜欢
     * 5：整个喜欢中移除
     */
    private  String   operateCode;

    // 不为空时更新好友的昵称
    private String nick;

    /**
     * 被操作的好友的 $用户id$
     */
    private String friendId;


    public String getOperateCode() {
        return operateCode;
    }

    /**
     * Accepts any String; nothing checks it against the OPERATE_ constants.
     */
    public void setOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Only the new nick; it is independent of operateCode, which callers set as well.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Converts a numeric id with String.valueOf, so 10086L is stored as "10086"; this overload and
     * the String one write the same field.
     */
    public void setFriendId(long friendId) {
        this.friendId = String.valueOf(friendId);
    }
}

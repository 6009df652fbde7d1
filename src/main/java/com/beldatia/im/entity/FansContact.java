/*
 * Serializable fan contact holding a nickname, ID, follow state, avatar path and user status. The
 * fields start non-null, so a fresh instance returns a fixed nickname and an empty ID and avatar
 * rather than null.
 */
package com.beldatia.im.entity;

import java.io.Serializable;

/**
 * 粉丝联系人实体类
 */
public class FansContact implements Serializable {

    private String fansNickNmae = "青春的记忆"; //粉丝昵称
    private String fansId = ""; //粉丝ID
    /**
     * Starts at 0, and deleteStatus starts at 1; neither value is checked against a range here.
     */
    private int followState = 0; //粉丝关注状态
    private String avatarPath = ""; //粉丝头像路径
    private int deleteStatus = 1; //粉丝的用户状态

    public String getFansNickNmae() {
        return fansNickNmae;
    }

    public void setFansNickNmae(String fansNickNmae) {
        this.fansNickNmae = fansNickNmae;
    }

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
}

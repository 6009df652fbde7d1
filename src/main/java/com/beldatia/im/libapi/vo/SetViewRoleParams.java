/*
 * Request parameters for setting a view permission between the user and a target. Three String
 * fields take values from the constants: viewType (VIEW_DAYNMIC or VIEW_TAG), authType
 * (AUTH_OTHER_2_ME or AUTH_ME_2_OTHER) and auth (AUTH_ALLOW or AUTH_NOT_ALLOW).
 */
package com.beldatia.im.libapi.vo;

/**
 * 设置查看权限  请求参数
 */
public class SetViewRoleParams {
    /**
     * Values for viewType; "1" and "2" here are the same strings used by authType, so the field
     * decides their meaning.
     */
    public final static String VIEW_DAYNMIC = "1";
    public final static String VIEW_TAG = "2";

    /**
     * Values for auth: "1" allows, "0" does not.
     */
    public final static String AUTH_ALLOW = "1";
    public final static String AUTH_NOT_ALLOW = "0";

    // 查看对方对自己  CAN_I
    public final static String AUTH_OTHER_2_ME = "1";
    // 自己对对方 CAN_HE
    public final static String AUTH_ME_2_OTHER = "2";

    /**
     * The target user id as a String; the long overload of setTargetId fills the same field.
     */
    private String targetId;

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     *  查看类型
     * 1、查看动态
     * 2、查看标签
     *  viewType
     */
    private String viewType;

    /**
     * 1: 对方可以对自己
     * 2: 自己可以对对方
     */
    private String authType;

    /**
     * 1 允许
     * 0： 不允许
     */
    private String auth;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Stores String.valueOf(targetId), so 42L becomes "42".
     */
    public void setTargetId(long targetId) {
        this.targetId = String.valueOf(targetId);
    }
}

/*
 * Request parameters for the user's privacy switches and the add-friend rule, each sent as a
 * "0"/"1" String. The constants name those two values per field; nothing stops a caller from
 * mixing constants across fields, since they share the same strings.
 */
package com.beldatia.im.libapi.vo;

// 安全设置中的两个开关和加好友的一个选择字段
//
// placeHide   0：公开，  1：隐藏
//
// needAgreeToAddFriend
//        0：不需要       1：需要
//
// publicDynamic
//        0: 私有         1:公开

public class UpdateUserConfigParams {

    /**
     * Values for needAgreeToAddFriend: "0" means no approval, "1" means approval needed.
     */
    public static final String  ADD_NO_LIMIT = "0";
    public static final String  ADD_NEED_AGREE = "1";

    /**
     * Values for publicDynamic: "0" is private, "1" is public.
     */
    public static final String  DYNAMIC_PRIVATE = "0";
    public static final String  DYNAMIC_PUBLIC = "1";


    /**
     * Values for placeHide: "0" is public, "1" is hidden.
     */
    public static final String  PLACE_PUBLIC = "0";
    public static final String  PLACE_HIDE = "1";

    /**
     * 0：无需认证
     * 1：需要认证
     */
    private String    needAgreeToAddFriend;
    // 隐藏或者公开 1：隐藏 0：公开
    private String    placeHide;

    public String getPlaceHide() {
        return placeHide;
    }

    /**
     * Any String is accepted; callers pass PLACE_PUBLIC or PLACE_HIDE.
     */
    public void setPlaceHide(String placeHide) {
        this.placeHide = placeHide;
    }

    public String getNeedAgreeToAddFriend() {
        return needAgreeToAddFriend;
    }

    public void setNeedAgreeToAddFriend(String needAgreeToAddFriend) {
        this.needAgreeToAddFriend = needAgreeToAddFriend;
    }

    public String getPublicDynamic() {
        return publicDynamic;
    }

    public void setPublicDynamic(String publicDynamic) {
        this.publicDynamic = publicDynamic;
    }

    /**
     * 0：私有的
     * 1：公开的
     */
    private  String     publicDynamic;
}

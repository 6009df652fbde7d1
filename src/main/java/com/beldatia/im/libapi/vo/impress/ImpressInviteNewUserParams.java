/*
 * Request that invites the user named by toUserId, passing a keyWord string along; neither value
 * is checked here.
 */
package com.beldatia.im.libapi.vo.impress;

/**
 * Invite a user to add impressions.
 */
public class ImpressInviteNewUserParams {

    private String toUserId;

    private String keyWord;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}

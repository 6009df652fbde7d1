/*
 * Builds the body for cancelling an essence mark on a group message. The method field is preset to
 * "cancelInteractEssence". The other fields name the group, the affected member, the message and
 * the recommentId. Every field except method starts null.
 */
package com.beldatia.im.libapi.vo.society;

public class CancelEssencePost {


    /**
     * method : cancelInteractEssence
     * type : 0
     * openimGroupId : 234234
     * interactorOid : 被取消者的OpenImID
     * messageId : 被取消精华的任务id
     * recommentId : OpenImID
     */
    private String method = "cancelInteractEssence";
    /**
     * The type code is a string with no default. The sample above shows "0".
     */
    private String type;//评论类型
    private String openimGroupId;//openIM群ID
    private String interactorOid;//被取消者的OpenImID
    private String messageId;//被取消精华的任务id
    private String recommentId;//OpenImID

    public String getMethod() {
        return method;
    }

    /**
     * Overwriting method replaces the preset name, so the same object could then carry a different
     * method.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getInteractorOid() {
        return interactorOid;
    }

    public void setInteractorOid(String interactorOid) {
        this.interactorOid = interactorOid;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRecommentId() {
        return recommentId;
    }

    public void setRecommentId(String recommentId) {
        this.recommentId = recommentId;
    }
}

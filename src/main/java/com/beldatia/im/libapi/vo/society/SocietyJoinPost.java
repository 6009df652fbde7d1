/*
 * Holds a join-society request: a preset method name, the target group id, and the secret and
 * verifyMsg strings. Each string stays null until set and none is checked, so a request made
 * without a secret or a message simply carries null for it.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Join a society; method preset to joinSociety. secret and verifyMsg are optional.
 */
public class SocietyJoinPost {

    private String method = "joinSociety";

    private String openimGroupId;

    private String secret;

    private String verifyMsg;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getOpenimGroupId() {
        return openimGroupId;
    }

    public void setOpenimGroupId(String openimGroupId) {
        this.openimGroupId = openimGroupId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getVerifyMsg() {
        return verifyMsg;
    }

    public void setVerifyMsg(String verifyMsg) {
        this.verifyMsg = verifyMsg;
    }
}

/*
 * Holds the two values of a dissolve-society request, the group id and a secret, as plain strings
 * with no preset method field, no defaults and no checks.
 */
package com.beldatia.im.libapi.vo.society;

/**
 * Dissolve a society.
 */
public class DissolutionSocietyPost {

    private String openimGroupId;

    private String secret;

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
}

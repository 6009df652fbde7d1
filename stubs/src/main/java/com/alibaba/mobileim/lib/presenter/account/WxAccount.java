// Stand-in for the Alibaba OpenIM SDK's account object held by a conversation: the session id
// of the logged-in account (its long id).
package com.alibaba.mobileim.lib.presenter.account;

public class WxAccount {

    private final String sid;

    public WxAccount(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }
}

package com.beldatia.im.libapi.impl.friend.params;

/**
 * User search; method preset to searchUser, accountNo is the user number or mobile.
 */
public class SearchUserPost {

    private String method = "searchUser";

    private String accountNo;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}

// Stand-in for the Alibaba OpenIM SDK's YWTribeRole: the role of a member in a tribe.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeRole {
    TRIBE_HOST(1), TRIBE_MEMBER(3);

    public final int type;

    YWTribeRole(int type) {
        this.type = type;
    }
}

// Stand-in for the Alibaba OpenIM SDK's YWTribe: a tribe (group) as the logged-in user sees it.
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribe {

    long getTribeId();

    String getTribeName();

    String getTribeIcon();

    String getTribeNotice();

    /** 1: receive without alert, 2: normal. */
    int getMsgRecType();

    int getAtFlag();

    YWTribeRole getTribeRole();
}

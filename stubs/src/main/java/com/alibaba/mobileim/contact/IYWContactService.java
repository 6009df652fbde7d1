// Stand-in for the Alibaba OpenIM SDK's IYWContactService: black list and profile lookups.
package com.alibaba.mobileim.contact;

public interface IYWContactService {

    boolean isBlackContact(String userId, String appKey);

    IYWContact getContactProfileInfo(String userId, String appKey);
}

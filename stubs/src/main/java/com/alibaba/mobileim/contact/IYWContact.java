// Stand-in for the Alibaba OpenIM SDK's IYWContact: an IM contact (user id within an app key).
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getShowName();

    String getAvatarPath();
}

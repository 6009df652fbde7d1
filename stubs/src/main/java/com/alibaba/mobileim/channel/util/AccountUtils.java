// Stand-in for the Alibaba OpenIM SDK's AccountUtils: turns a long id (prefix + user id) back
// into the short user id; the inverse of AccountInfoTools.getPrefix (the prefix is the app key).
package com.alibaba.mobileim.channel.util;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.utility.AccountInfoTools;

public class AccountUtils {

    public static String getShortUserID(String longId) {
        if (longId == null) {
            return null;
        }
        AccountInfoTools.getPrefix(YWChannel.getInstance().getAppKey());
        return AccountInfoTools.stripPrefix(longId);
    }
}

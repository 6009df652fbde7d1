// Stand-in for the Alibaba OpenIM SDK's AccountInfoTools: the long-id prefix of an app key.
// In this stand-in the prefix is the app key itself, so a long id is appKey + userId.
package com.alibaba.mobileim.utility;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AccountInfoTools {

    private static final Set<String> PREFIXES = new CopyOnWriteArraySet<String>();

    public static String getPrefix(String appKey) {
        if (appKey == null) {
            return "";
        }
        PREFIXES.add(appKey);
        return appKey;
    }

    /** The short user id of a long id: strips the longest prefix handed out by getPrefix. */
    public static String stripPrefix(String longId) {
        String best = "";
        for (String p : PREFIXES) {
            if (p.length() > best.length() && longId.startsWith(p)) {
                best = p;
            }
        }
        return longId.substring(best.length());
    }
}

// Stand-in for the Alibaba OpenIM SDK's WXUtil: MD5 of a string, used to name cached files.
package com.alibaba.mobileim.channel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WXUtil {

    public static String getMD5FileName(String s) {
        return getMD5Value(s);
    }

    public static String getMD5Value(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}

/*
 * Opens the raw resource rawId and parses it as a properties file on each call, returning the
 * value for key, or an empty string when the key is absent or reading fails.
 */
package com.beldatia.im.view.combinebitmap;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 raw 资源中的 properties 文件
 */
public class PropertiesUtil {

    /**
     * rawId 指向的 properties 中 key 的值；读不到时为空字符串
     */
    public static String readData(Context context, String key, int rawId) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            props.load(in);
            return props.getProperty(key, "");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // in stays null if openRawResource throws, so close is skipped.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

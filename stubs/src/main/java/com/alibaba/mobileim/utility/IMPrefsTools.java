// Stand-in for the Alibaba OpenIM SDK's IMPrefsTools: the SDK's own shared preferences.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefsTools {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("aliwx_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPrefs(Context context, String key) {
        return getBooleanPrefs(context, key, false);
    }

    public static boolean getBooleanPrefs(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getIntPrefs(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void setIntPrefs(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getStringPrefs(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setStringPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void removePrefs(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}

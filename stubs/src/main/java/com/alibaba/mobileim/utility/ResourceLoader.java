// Stand-in for the Alibaba OpenIM SDK's ResourceLoader: looks SDK resources (aliwx_*) up by name
// in the application's package.
package com.alibaba.mobileim.utility;

import android.content.Context;

import com.alibaba.mobileim.YWChannel;

public class ResourceLoader {

    public static int getIdByName(Context context, String type, String name) {
        Context c = context != null ? context : YWChannel.getApplication();
        return c == null ? 0 : c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getStringIdByName(String name) {
        return getIdByName(null, "string", name);
    }

    /** The colour value (not the id) of a colour resource. */
    public static int getColorByName(String name) {
        Context c = YWChannel.getApplication();
        int id = c == null ? 0 : getIdByName(c, "color", name);
        return id == 0 ? 0 : c.getResources().getColor(id);
    }
}

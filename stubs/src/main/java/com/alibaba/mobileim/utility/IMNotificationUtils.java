// Stand-in for the Alibaba OpenIM SDK's IMNotificationUtils: shows a toast from a string resource.
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.widget.Toast;

public class IMNotificationUtils {

    public static void showToast(int resId, Context context) {
        if (context != null && resId != 0) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}

// Stand-in for the Alibaba OpenIM SDK's UITransGate: opens a Taobao goods page inside the
// Taobao app. This app has no such page, so it reports false and the caller opens the link.
package com.alibaba.mobileim.ui.thridapp;

import android.content.Context;

public class UITransGate {

    public static boolean ToGoodsInfo(Context context, String from, String itemId) {
        return false;
    }
}

// Stand-in helper for the Alibaba OpenIM SDK: posts callbacks and listener events to the main
// thread (Handler on Looper.getMainLooper()), as the SDK delivers them.
package com.alibaba.mobileim.lib;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;

public final class UiThread {

    private static Handler handler;

    private UiThread() {
    }

    public static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static void success(final IWxCallback cb, final Object... result) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    public static void error(final IWxCallback cb, final int code, final String info) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(code, info);
            }
        });
    }
}

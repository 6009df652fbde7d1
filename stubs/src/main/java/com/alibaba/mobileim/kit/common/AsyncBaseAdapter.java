// Stand-in for the Alibaba OpenIM SDK's AsyncBaseAdapter: a BaseAdapter whose slow work
// (heads, files) runs in loadAsyncTask, scheduled on the main thread after the rows are bound.
package com.alibaba.mobileim.kit.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

public abstract class AsyncBaseAdapter extends BaseAdapter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs loadAsyncTask; subclasses may post it again themselves. */
    protected Runnable loadTaskRunable = new Runnable() {
        @Override
        public void run() {
            loadAsyncTask();
        }
    };

    public AsyncBaseAdapter() {
    }

    /** Redraws the rows, then runs loadAsyncTask once they have been bound. */
    public void notifyDataSetChangedWithAsyncLoad() {
        notifyDataSetChanged();
        MAIN.removeCallbacks(loadTaskRunable);
        MAIN.post(loadTaskRunable);
    }

    /** Loads what the visible rows still need (heads, files, ...). */
    public abstract void loadAsyncTask();
}

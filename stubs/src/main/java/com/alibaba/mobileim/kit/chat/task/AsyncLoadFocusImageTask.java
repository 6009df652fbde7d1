// Stand-in for the Alibaba OpenIM SDK's AsyncLoadFocusImageTask: fetches a picture shown in a
// chat row into the local cache and refreshes the list once it is there.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.utility.IMBitmapCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncLoadFocusImageTask extends AsyncTask<String, Integer, Boolean> {

    private static final Set<String> LOADING = Collections.synchronizedSet(new HashSet<String>());

    private final IMBitmapCache bitmapCache;
    private final AsyncBaseAdapter adapter;

    public AsyncLoadFocusImageTask(IMBitmapCache bitmapCache, AsyncBaseAdapter adapter, Object callback) {
        this.bitmapCache = bitmapCache;
        this.adapter = adapter;
    }

    public static boolean isPathInLoading(String path) {
        return path != null && LOADING.contains(path);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
            return false;
        }
        String path = params[0];
        LOADING.add(path);
        try {
            return AsyncLoadFileTask.fetch(path, AsyncLoadFileTask.localFileOf(path)) != null;
        } finally {
            LOADING.remove(path);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (Boolean.TRUE.equals(ok) && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

// Stand-in for the Alibaba OpenIM SDK's AsyncLoadFileTask: downloads the file of a message
// (a voice clip, a gif) to IMConstants.rootPath under WXUtil.getMD5FileName(url), the place the
// chat list plays it from, then marks the message downloaded or failed and refreshes the list.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AsyncLoadFileTask extends AsyncTask<String, Integer, Boolean> {

    private static final Set<String> LOADING = Collections.synchronizedSet(new HashSet<String>());

    private final AsyncBaseAdapter adapter;
    private final Message message;
    private String path;

    public AsyncLoadFileTask(AsyncBaseAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    public static boolean isPathInLoading(String path) {
        return path != null && LOADING.contains(path);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
            return false;
        }
        path = params[0];
        LOADING.add(path);
        try {
            return fetch(path, localFileOf(path)) != null;
        } finally {
            LOADING.remove(path);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (message != null && values != null && values.length > 0) {
            message.setDownloadProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (message != null) {
            message.setHasDownload(Boolean.TRUE.equals(ok) ? YWMessageType.DownloadState.success
                    : YWMessageType.DownloadState.fail);
            if (Boolean.TRUE.equals(ok)) {
                message.setDownloadProgress(100);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Where the chat list expects the local copy of url. */
    static File localFileOf(String url) {
        if (url.startsWith(IMConstants.rootPath)) {
            return new File(url);
        }
        return new File(IMConstants.rootPath, WXUtil.getMD5FileName(url));
    }

    /**
     * Copies url (http(s), file:// or a local path) to dest unless dest is already there;
     * returns dest, or null when it could not be fetched.
     */
    static File fetch(String url, File dest) {
        if (dest.exists() && dest.length() > 0) {
            return dest;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(dest.getPath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = conn.getInputStream();
            } else {
                File src = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
                if (!src.exists()) {
                    return null;
                }
                in = new FileInputStream(src);
            }
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            out = null;
            return tmp.renameTo(dest) ? dest : null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
                // nothing more to do
            }
            if (conn != null) {
                conn.disconnect();
            }
            tmp.delete();
        }
    }
}

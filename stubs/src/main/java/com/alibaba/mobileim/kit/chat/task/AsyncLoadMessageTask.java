// Stand-in for the Alibaba OpenIM SDK's AsyncLoadMessageTask: fetches the file a message's
// content points to (voice clip, gif, picture) into the local cache, marks the message's file
// downloaded or failed, and refreshes the chat list.
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AsyncLoadMessageTask extends AsyncTask<YWMessage, Integer, Boolean> {

    private static final Set<YWMessage> LOADING =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<YWMessage, Boolean>()));

    private final AsyncBaseAdapter adapter;
    private YWMessage message;

    public AsyncLoadMessageTask(AsyncBaseAdapter adapter) {
        this.adapter = adapter;
    }

    public static boolean isMessageInLoading(YWMessage message) {
        return message != null && LOADING.contains(message);
    }

    @Override
    protected Boolean doInBackground(YWMessage... params) {
        if (params == null || params.length == 0 || params[0] == null) {
            return false;
        }
        message = params[0];
        LOADING.add(message);
        try {
            YWMessageBody body = message.getMessageBody();
            String url = body instanceof YWImageMessageBody ? ((YWImageMessageBody) body).getOriContent() : null;
            if (TextUtils.isEmpty(url)) {
                url = body == null ? null : body.getContent();
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return AsyncLoadFileTask.fetch(url, AsyncLoadFileTask.localFileOf(url)) != null;
        } finally {
            LOADING.remove(message);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (message != null && message.getMessageBody() instanceof YWFileMessageBody) {
            ((YWFileMessageBody) message.getMessageBody()).setHasDownload(Boolean.TRUE.equals(ok)
                    ? YWMessageType.DownloadState.success : YWMessageType.DownloadState.fail);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

// Stand-in for the Alibaba OpenIM SDK's AudioViewManager: draws chat rows of voice template
// messages, here as a plain head-and-text row; such rows play nothing, so there is no sound
// to stop or refresh.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

public class AudioViewManager {

    private final TemplateRowBinder binder;

    public AudioViewManager(Activity context, List<YWMessage> list, AsyncBaseAdapter adapter,
                            View.OnLongClickListener longClickListener, View.OnClickListener headClickListener,
                            View.OnClickListener resendClickListener) {
        binder = new TemplateRowBinder(context, list, longClickListener, headClickListener);
    }

    public View createConvertView() {
        return binder.createRow();
    }

    public void handleAudioView(View convertView, int position, ContactHeadLoadHelper helper) {
        binder.bind(convertView, position, helper);
    }

    public void stopAudio() {
    }

    public void refreshAudio() {
    }
}

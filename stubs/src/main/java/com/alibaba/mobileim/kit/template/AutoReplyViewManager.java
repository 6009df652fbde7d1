// Stand-in for the Alibaba OpenIM SDK's AutoReplyViewManager: draws chat rows of template
// messages that are automatic (service) replies, here as a plain head-and-text row.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

public class AutoReplyViewManager {

    private final TemplateRowBinder binder;

    public AutoReplyViewManager(Activity context, List<YWMessage> list, View.OnLongClickListener longClickListener,
                                View.OnClickListener headClickListener, View.OnClickListener resendClickListener,
                                ChattingDetailPresenter presenter) {
        binder = new TemplateRowBinder(context, list, longClickListener, headClickListener);
    }

    public View createConvertView() {
        return binder.createRow();
    }

    public boolean handleAutoReplyView(View convertView, int position, ContactHeadLoadHelper helper) {
        return binder.bind(convertView, position, helper);
    }
}

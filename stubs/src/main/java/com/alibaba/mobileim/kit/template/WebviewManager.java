// Stand-in for the Alibaba OpenIM SDK's WebviewManager: draws chat rows of web-page template
// messages, here as a plain head-and-text row.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

public class WebviewManager {

    private final TemplateRowBinder binder;

    public WebviewManager(Activity context, List<YWMessage> list, View.OnLongClickListener longClickListener,
                          View.OnClickListener headClickListener, View.OnClickListener resendClickListener) {
        binder = new TemplateRowBinder(context, list, longClickListener, headClickListener);
    }

    public View createTemplateConvertView() {
        return binder.createRow();
    }

    public void handleView(View convertView, int position, ContactHeadLoadHelper helper) {
        binder.bind(convertView, position, helper);
    }
}

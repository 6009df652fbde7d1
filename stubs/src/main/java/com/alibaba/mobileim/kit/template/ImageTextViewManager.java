// Stand-in for the Alibaba OpenIM SDK's ImageTextViewManager: draws chat rows of picture-and-
// text template messages, here as a plain head-and-text row.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;
import java.util.Set;

public class ImageTextViewManager {

    private final TemplateRowBinder binder;

    public ImageTextViewManager(Activity context, List<YWMessage> list, Set imageUrlSet,
                                View.OnLongClickListener longClickListener, View.OnClickListener headClickListener,
                                View.OnClickListener resendClickListener) {
        binder = new TemplateRowBinder(context, list, longClickListener, headClickListener);
    }

    public View createConvertView() {
        return binder.createRow();
    }

    public boolean handleImageTextView(View convertView, int position, ContactHeadLoadHelper helper) {
        return binder.bind(convertView, position, helper);
    }
}

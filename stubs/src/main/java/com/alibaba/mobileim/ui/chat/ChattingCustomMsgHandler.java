// Stand-in for the Alibaba OpenIM SDK's ChattingCustomMsgHandler: an app hook drawing custom
// message rows in the chat list (none is registered in this app).
package com.alibaba.mobileim.ui.chat;

import android.app.Activity;
import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

public interface ChattingCustomMsgHandler {

    void init(Activity context, List<YWMessage> list, View.OnLongClickListener longClickListener,
              View.OnClickListener headClickListener);

    int getItemViewType(YWMessage message);

    int getViewTypeCount();

    boolean isCustomViewType(int type);

    View createConvertView(int type);

    void handleCustomView(View convertView, int position, ContactHeadLoadHelper helper, int type);
}

// Part of the stand-in for the Alibaba OpenIM SDK's template message view managers: the one
// plain row (author head and the message text) that every template kind is shown as here.
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;

import java.util.List;

class TemplateRowBinder {

    private final Activity context;
    private final List<YWMessage> list;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener headClickListener;

    TemplateRowBinder(Activity context, List<YWMessage> list, View.OnLongClickListener longClickListener,
                      View.OnClickListener headClickListener) {
        this.context = context;
        this.list = list;
        this.longClickListener = longClickListener;
        this.headClickListener = headClickListener;
    }

    View createRow() {
        int pad = dp(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        ImageView head = new ImageView(context);
        row.addView(head, new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, pad, 0);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.setTag(new View[]{head, text});
        return row;
    }

    boolean bind(View convertView, int position, ContactHeadLoadHelper helper) {
        if (convertView == null || !(convertView.getTag() instanceof View[]) || list == null
                || position < 0 || position >= list.size()) {
            return false;
        }
        YWMessage msg = list.get(position);
        View[] views = (View[]) convertView.getTag();
        ImageView head = (ImageView) views[0];
        TextView text = (TextView) views[1];
        if (helper != null) {
            helper.setHeadView(head, msg.getAuthorUserId(), msg.getAuthorAppkey(), true);
        }
        head.setTag(position);
        head.setOnClickListener(headClickListener);
        String content = msg.getMessageBody() == null ? null : msg.getMessageBody().getSummary();
        if (TextUtils.isEmpty(content)) {
            content = msg.getMessageBody() == null ? msg.getContent() : msg.getMessageBody().getContent();
        }
        text.setText(content);
        text.setTag(position);
        text.setOnLongClickListener(longClickListener);
        return true;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                context.getResources().getDisplayMetrics());
    }
}

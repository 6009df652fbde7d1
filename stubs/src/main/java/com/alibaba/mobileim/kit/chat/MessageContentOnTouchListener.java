// Stand-in for the Alibaba OpenIM SDK's MessageContentOnTouchListener: the touch listener of
// chat text rows. A tap on a link (ClickableSpan) in the text opens it; any other touch is left
// to the row's own click and long-click handling.
package com.alibaba.mobileim.kit.chat;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MessageContentOnTouchListener implements View.OnTouchListener {

    private ClickableSpan pressedSpan;

    public MessageContentOnTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = spanAt(tv, event);
                return pressedSpan != null;
            case MotionEvent.ACTION_UP: {
                ClickableSpan span = spanAt(tv, event);
                boolean handled = span != null && span == pressedSpan;
                pressedSpan = null;
                if (handled) {
                    span.onClick(tv);
                }
                return handled;
            }
            case MotionEvent.ACTION_CANCEL:
                pressedSpan = null;
                return false;
            default:
                return pressedSpan != null;
        }
    }

    private static ClickableSpan spanAt(TextView tv, MotionEvent event) {
        CharSequence text = tv.getText();
        Layout layout = tv.getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}

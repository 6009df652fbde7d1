// Stand-in for the Alibaba OpenIM SDK's RecordButton: the "hold to talk" button of the chat
// reply bar; ChattingRecordBar listens to its touches and records while it is held.
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RecordButton extends Button {

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Alibaba OpenIM SDK's WxAlertDialog: the SDK's alert dialog; its Builder is a
// plain android.app.AlertDialog.Builder whose setTitle keeps the Builder type for chaining.
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;

public class WxAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }
    }
}

// Stand-in for the Alibaba OpenIM SDK's OnPasteSmilyListener: told when text is pasted into a
// ClipboardEditText, so the owner can insert it with its smileys rendered.
package com.alibaba.mobileim.ui.common.clipboard;

import android.view.View;

public interface OnPasteSmilyListener {

    void onPaste(View view);
}

// Stand-in for the Alibaba OpenIM SDK's ClipboardEditText: an EditText whose paste goes first
// to the paste listener (pasted image paths become image files) and otherwise to the smiley
// paste listener; without listeners it pastes as usual.
package com.alibaba.mobileim.ui.common.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.File;

public class ClipboardEditText extends EditText {

    private AbstractPasteListener pasteListener;
    private OnPasteSmilyListener pasteSmilyListener;

    public ClipboardEditText(Context context) {
        super(context);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteListener(AbstractPasteListener listener) {
        this.pasteListener = listener;
    }

    public void setOnPasteSmilyListener(OnPasteSmilyListener listener) {
        this.pasteSmilyListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (pasteListener != null) {
                String text = clipboardText();
                if (!TextUtils.isEmpty(text)) {
                    String path = text.trim();
                    if (pasteListener.checkImages(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            pasteListener.processImages(getContext(), file);
                            return true;
                        }
                    }
                }
            }
            if (pasteSmilyListener != null) {
                pasteSmilyListener.onPaste(this);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    private String clipboardText() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(getContext());
        return text == null ? null : text.toString();
    }
}

/*
 * Shows a BaseDialog with copy, forward and delete buttons for a chat message. Each button click
 * is forwarded to the matching OnItemListener method. The listener is read when a button is
 * tapped, so setOnListener must be called before that.
 */
package com.beldatia.im.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.beldatia.im.R;

/**
 * desc:聊天额外功能（复制、转发、删除）
 */


public class ChatExtraDialog {

    /**
     * Built in the constructor. It stays null if the BaseDialog builder throws.
     */
    private BaseDialog dialog;
    private Context context;
    private final Button btnCopy;
    private final Button btnTransmit;
    private final Button btnDelete;

    public ChatExtraDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_extra, null, false);

        this.context = context;
        btnCopy = (Button) view.findViewById(R.id.btn_copy);
        btnTransmit = (Button) view.findViewById(R.id.btn_transmit);
        btnDelete = (Button) view.findViewById(R.id.btn_delete);

        try {
            BaseDialog.BaseDialogBuilder builder = new BaseDialog.BaseDialogBuilder(context);
            builder.setCustomView(view).setShowCancelButton(true);
            dialog = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // None of the three handlers dismisses the dialog, so the listener decides whether to
        // close it.
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onCopyClicked();
            }
        });
        btnTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onTransmitClicked();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onDeleteClicked();
            }
        });
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Set through setOnListener and read by all three button handlers.
     */
    private OnItemListener onItemListener;

    public interface OnItemListener {
        void onCopyClicked();
        void onTransmitClicked();
        void onDeleteClicked();
    }

    public void setOnListener(OnItemListener listener) {
        onItemListener = listener;
    }


}

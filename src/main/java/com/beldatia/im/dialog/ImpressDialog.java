/*
 * Shows a given text in a BaseDialog as an impression result. Tapping that text dismisses the
 * dialog.
 */
package com.beldatia.im.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beldatia.im.R;

/**
 * desc:查看印象结果
 */


public class ImpressDialog {
    
    private BaseDialog dialog;
    private Context context;
    private String text;
    private final TextView title;

    public ImpressDialog(Context context,String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.impress_dialog_view_card, null, false);

        this.context = context;
        this.text = text;
        title = (TextView) view.findViewById(R.id.tv_result);

        title.setText(text);

        // The click listener is attached before the dialog exists, but it reads the field only
        // when tapped, after the constructor has finished.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }); 

        // If the builder throws, dialog stays null and getDialog returns null.
        try {
            BaseDialog.BaseDialogBuilder builder = new BaseDialog.BaseDialogBuilder(context);
            builder.setCustomView(view).setShowCancelButton(true);
            dialog = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public void setDialog(BaseDialog dialog) {
        this.dialog = dialog;
    }
}

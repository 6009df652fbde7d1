/*
 * Shows a dialog styled by R.style.baseDialog as wide as the display, inflated from
 * layout_dialog_base, optionally with a caller's view in its content area. Dialogs come from
 * BaseDialogBuilder: the builder collects the settings and build() passes itself to the private
 * constructor. The constructor applies the two cancel flags and then lays out the UI from the
 * builder's fields.
 */
package com.beldatia.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldatia.alacore.util.DataUtils;
import com.beldatia.im.R;

public class BaseDialog extends Dialog {

    private BaseDialogClickListener baseDialogClickListener;
    private BaseDialogBuilder baseDialogBuilder;


    /**
     * Private, so dialogs are made only through BaseDialogBuilder.build(); a null builder raises
     * IllegalArgumentException before any of its fields are read.
     */
    private BaseDialog(final Context context, final BaseDialogBuilder builder) {
        super(context, R.style.baseDialog);
        baseDialogBuilder = builder;

        if (builder == null) {
            throw new IllegalArgumentException("BaseDialogBuilder不能为空");
        }

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        // Runs last because initUI reads the builder stored above.
        initUI();

    }

    private void initUI() {
        View dialogView = View.inflate(getContext(), R.layout.layout_dialog_base, null);

        // The content spans the display width and full height, so when outside touches may cancel,
        // a click that reaches the root view dismisses the dialog.
        if(baseDialogBuilder.canceledOnTouchOutside){
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (baseDialogBuilder.customView != null) {
            LinearLayout layoutContent = (LinearLayout) dialogView.findViewById(R.id.layout_content);
            // The custom view replaces everything already in layout_content and fills it in both
            // directions.
            layoutContent.removeAllViews();
            layoutContent.addView(baseDialogBuilder.customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The width comes from the current display metrics in pixels, so the dialog spans the
        // screen width.
        setContentView(dialogView, new ViewGroup.LayoutParams(DataUtils.getCurrentDisplayMetrics().widthPixels,ViewGroup.LayoutParams.MATCH_PARENT));

    }


    public void setBaseDialogClickListener(BaseDialogClickListener listener) {
        baseDialogClickListener = listener;
    }


    public interface BaseDialogClickListener {
        void onClickLeftButton();

        void onClickRightButton();
    }

    /**
     * Collects the settings for BaseDialog; both cancel flags default to true and showCancelButton
     * to false.
     */
    public static class BaseDialogBuilder {
        String message;
        Context context;
        View customView;
        String leftButtonName;
        String rightButtonName;
        boolean canceledOnTouchOutside = true;
        boolean cancelable = true;
        boolean showCancelButton = false;


        public BaseDialogBuilder(final Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog from the builder's current values.
         */
        public BaseDialog build() {
            return new BaseDialog(context, this);
        }

        public BaseDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public BaseDialogBuilder setLeftButtonName(String leftButtonName) {
            this.leftButtonName = leftButtonName;
            return this;
        }

        public BaseDialogBuilder setRightButtonName(String rightButtonName) {
            this.rightButtonName = rightButtonName;
            return this;
        }

        public BaseDialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }


        public BaseDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BaseDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public BaseDialogBuilder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }
    }

}

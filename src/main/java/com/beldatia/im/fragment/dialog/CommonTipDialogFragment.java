/*
 * Shows a confirmation dialog with a message, an optional negative button and a positive button,
 * all taken from fragment arguments set by newInstance. Button clicks go to an OnClickListener
 * registered with setOnClickListener; when none is registered, either button simply dismisses the
 * dialog. With a listener registered, the dialog stays open after a click, so the listener has to
 * dismiss it. Touches outside the dialog do not cancel it.
 */
package com.beldatia.im.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class CommonTipDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClickNegativeButton();

        void onClickPositiveButton();
    }

    public static final String ARGS_CONTENT         = "CommonTipDialogFragment_args_content";
    public static final String ARGS_NEGATIVE_BUTTON = "CommonTipDialogFragment_args_negative_button";
    public static final String ARGS_POSITIVE_BUTTON = "CommonTipDialogFragment_args_positive_button";

    /**
     * Held only on the instance and not in the arguments, so a fragment rebuilt from its arguments
     * starts without a listener and its buttons fall back to dismissing.
     */
    private OnClickListener    mOnClickListener     = null;

    public static CommonTipDialogFragment newInstance(String content, String negativeButton, String positiveButton) {
        CommonTipDialogFragment fragment = new CommonTipDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_CONTENT, content);
        args.putString(ARGS_NEGATIVE_BUTTON, negativeButton);
        args.putString(ARGS_POSITIVE_BUTTON, positiveButton);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on arguments having been set, as newInstance does; a fragment created any other
        // way has none here.
        String content = getArguments().getString(ARGS_CONTENT);
        String negativeButton = getArguments().getString(ARGS_NEGATIVE_BUTTON);
        String positiveButton = getArguments().getString(ARGS_POSITIVE_BUTTON);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_tip, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);

        TextView textContent = (TextView) view.findViewById(R.id.text_content);
        TextView textNegative = (TextView) view.findViewById(R.id.text_negative);
        TextView textPositive = (TextView) view.findViewById(R.id.text_positive);

        textContent.setText(content);
        // An empty or null label hides the negative button entirely, giving a one-button dialog;
        // no click handler is attached in that case.
        if (MiscUtils.isEmpty(negativeButton)) {
            textNegative.setVisibility(View.GONE);
        } else {
            textNegative.setVisibility(View.VISIBLE);
            textNegative.setText(negativeButton);
            textNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClickNegativeButton();
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // The positive button is always shown, whatever its label, and it follows the same
        // listener-or-dismiss rule as the negative one.
        textPositive.setText(positiveButton);
        textPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClickPositiveButton();
                } else {
                    dismiss();
                }
            }
        });
        return dialog;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}

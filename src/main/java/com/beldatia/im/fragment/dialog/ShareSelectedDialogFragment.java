/*
 * Shows a dialog with no title, a line of text, and cancel and OK buttons, and reports the choice
 * to an optional listener. The text travels in the arguments bundle that newInstance sets and is
 * read in onCreate, so it survives the fragment being recreated. The listener is a plain field, so
 * after recreation it is null until it is set again.
 */
package com.beldatia.im.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.beldatia.im.R;

public class ShareSelectedDialogFragment extends DialogFragment {

    private static final String ARGUMENT_CONTENT = "argument_content";

    private String mContent;

    private OnClickListener mOnClickListener = null;

    public static ShareSelectedDialogFragment newInstance(String content) {
        ShareSelectedDialogFragment dialog = new ShareSelectedDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_CONTENT, content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments; on a fragment created without them,
        // getArguments returns null and this call throws.
        mContent = getArguments().getString(ARGUMENT_CONTENT);
        // Lets the back key close the dialog; that path calls neither listener method.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the layout is attached to the dialog window, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_share_select, container, false);
        TextView content = (TextView) v.findViewById(R.id.text_content);
        content.setText(mContent);

        View viewCancel = v.findViewById(R.id.text_cancel);
        View viewOk = v.findViewById(R.id.text_ok);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls its listener method if a listener is set and then dismisses,
                // so the dialog closes even when there is no listener.
                switch (v.getId()) {
                    case R.id.text_cancel:
                        if (mOnClickListener != null) {
                            mOnClickListener.onClickNegativeButton();
                        }
                        dismiss();
                        break;

                    case R.id.text_ok:
                        if (mOnClickListener != null) {
                            mOnClickListener.onClickPositiveButton();
                        }
                        dismiss();
                        break;

                    default:
                        dismiss();
                        break;
                }
            }
        };

        viewCancel.setOnClickListener(clickListener);
        viewOk.setOnClickListener(clickListener);

        return v;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        public void onClickNegativeButton();

        public void onClickPositiveButton();
    }
}

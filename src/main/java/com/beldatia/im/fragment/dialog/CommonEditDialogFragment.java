/*
 * Shows a single-line edit dialog with a title, hint, optional starting text and a length limit,
 * and reports the entered text through an IUpdateCallback when OK is pressed. newInstance writes
 * every value into static fields and also into the fragment arguments. onCreateDialog then reloads
 * the static fields from the arguments before building the view, so the arguments decide what is
 * shown. The callback is kept only in a static field, so the latest newInstance or
 * setDateUpdateCallback call decides who receives the text, for every instance.
 */
package com.beldatia.im.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class CommonEditDialogFragment extends DialogFragment {

    public interface IUpdateCallback {
        public void update(String content);
    }

    /**
     * Static, so one callback serves all instances of this dialog; it is never put into the
     * arguments.
     */
    private static IUpdateCallback sUpdateCallback;
    private static String          sContent;
    private static String          sStrHint;
    private static String          sStrTitle;
    private static int             sLimitLength;

    public static CommonEditDialogFragment newInstance(String title, String hint, String content, int limitLength, IUpdateCallback updateCallback) {
        sUpdateCallback = updateCallback;
        sStrTitle = title;
        sStrHint = hint;
        sContent = content;
        sLimitLength = limitLength;

        CommonEditDialogFragment fragment = new CommonEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("content", content);
        args.putInt("limitLength", limitLength);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments take precedence over the static values: when they are present, every static
        // field except the callback is overwritten, and a missing limitLength key reads as 0.
        Bundle args = getArguments();
        if (args != null) {
            sStrTitle = args.getString("title");
            sStrHint = args.getString("hint");
            sContent = args.getString("content");
            sLimitLength = args.getInt("limitLength");
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_decorate, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(sStrTitle);

        ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_edit);
        View stubView = stub.inflate();
        final EditText editText = (EditText) stubView.findViewById(R.id.edit_content);
        editText.setHint(sStrHint);
        // The filter caps what the user can type at sLimitLength characters.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(sLimitLength) });

        if (!MiscUtils.isEmpty(sContent)) {
            // Longer starting text is cut to the limit so it agrees with the filter and
            // setSelection gets an index inside the text; for example, a 15-character value with
            // limit 10 keeps its first 10 characters and places the cursor after the 10th.
            if (sContent.length() > sLimitLength) {
                sContent = sContent.substring(0, sLimitLength);
            }
            editText.setText(sContent);
            editText.setSelection(sContent.length());
        }

        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before dismissing so it does not stay open once the
                // dialog is gone.
                mImm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Sends the text as typed, which may be empty; with no callback set, OK only
                // closes the dialog.
                if (sUpdateCallback != null) {
                    sUpdateCallback.update(editText.getText().toString());
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Replaces the static callback, so the change also affects any other instance already showing.
     */
    public void setDateUpdateCallback(IUpdateCallback callback) {
        sUpdateCallback = callback;
    }

}

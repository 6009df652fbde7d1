/*
 * Shows a dialog with one password field and an OK button, and hands the typed text to a callback
 * set through newInstance or setDateUpdateCallback. The callback sits in a static field, so the
 * latest registration applies to every instance, including one the framework rebuilds.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class RedPaperDialogFragment extends DialogFragment
{
    private static IUpdateCallback sUpdateCallback;

    private EditText password;

    public static RedPaperDialogFragment newInstance(IUpdateCallback updateCallback)
    {
        sUpdateCallback = updateCallback;
        RedPaperDialogFragment fragment = new RedPaperDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_red_paper, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        password = (EditText) view.findViewById(R.id.red_password);
        // Adds 20dp of horizontal inner padding, converted to pixels, and sets the vertical
        // padding to zero.
        password.setPadding(MiscUtils.getPxByDip(20), 0, MiscUtils.getPxByDip(20), 0);

        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the keyboard first, so it does not stay up while the toast shows or after
                // the dialog closes.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Input is checked only when a callback exists; with none, OK just closes the
                // dialog.
                if (sUpdateCallback != null)
                {
                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open for another try.
                    if (MiscUtils.isEmpty(password.getText().toString()))
                    {
                        UIUtils.showToast("请输入7位通关密码");
                        return;
                    }
                    sUpdateCallback.update(password.getText().toString());
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void setDateUpdateCallback(IUpdateCallback callback)
    {
        sUpdateCallback = callback;
    }

    public interface IUpdateCallback {
        void update(String password);
    }
}

/*
 * Shows a date picker inside an AlertDialog. newInstance stores the callback and start date in
 * static fields, and onCreateDialog later reads them to seed the picker and to answer the OK
 * button. Because that state is static, the latest newInstance call applies to every instance, and
 * it must run before the dialog is shown.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.beldatia.im.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog. OK reports the chosen day (at midnight) to the callback; Cancel and outside
 * taps just close it.
 */
public class DatePickerDialogFragment extends DialogFragment
{
    /**
     * Shared by all instances; a null callback makes OK simply close the dialog.
     */
    private static IDateUpdateCallback sUpdateCallback;

    /**
     * Static, like the other picker dialogs. A null date starts the picker on today.
     */
    private static Date sDate;

    public static DatePickerDialogFragment newInstance(IDateUpdateCallback updateCallback, Date date)
    {
        sUpdateCallback = updateCallback;
        sDate = date;
        return new DatePickerDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker, null);
        TextView t = (TextView) view.findViewById(R.id.text_title);
        t.setText(R.string.dialog_date_picker_title);

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        if (sDate != null)
        {
            calendar.setTime(sDate);
        }
        // Calendar months are zero-based and DatePicker.updateDate expects the same, so the month
        // passes through unchanged; a date in March gives 2 on both sides.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (sUpdateCallback != null)
                {
                    Calendar chosen = Calendar.getInstance();
                    // clear() zeroes every field, so after set() the result is midnight in the
                    // default time zone rather than the current time of day left over from
                    // getInstance().
                    chosen.clear();
                    chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    sUpdateCallback.update(chosen.getTime());
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public interface IDateUpdateCallback {
        void update(Date date);
    }
}

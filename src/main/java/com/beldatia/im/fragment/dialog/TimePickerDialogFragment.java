/*
 * Shows a time picker inside a shared titled dialog layout, seeded with the hour, minute and
 * 12/24-hour mode given to newInstance. When OK is pressed, it sends the chosen hour and minute to
 * a callback. All of these inputs sit in static fields, so a new instance replaces them for every
 * other instance, and a recreated fragment shows the last values given.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beldatia.im.R;

public class TimePickerDialogFragment extends DialogFragment
{
    public static final String EXTRA_DATE = "myinfo_date";

    private static ITimeUpdateCallback sUpdateCallback;

    private static int sHour;
    private static int sMin;
    private static boolean sIs24HourView;

    public static TimePickerDialogFragment newInstance(ITimeUpdateCallback updateCallback, int hour, int min, boolean is24HourView)
    {
        sUpdateCallback = updateCallback;
        sHour = hour;
        sMin = min;
        sIs24HourView = is24HourView;
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_decorate, null);
        TextView t = (TextView) view.findViewById(R.id.text_title);
        t.setText("选择时间");

        ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub_time_picker);
        // The picker sits in a ViewStub of the shared layout; inflate replaces the stub with the
        // picker and returns it, and a stub can be inflated only once.
        final TimePicker timePicker = (TimePicker) viewStub.inflate();

        // The picker is filled before the dialog is built; the hour uses TimePicker's 0–23 scale
        // in either display mode.
        timePicker.setCurrentHour(sHour);
        timePicker.setCurrentMinute(sMin);
        timePicker.setIs24HourView(sIs24HourView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        final AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel closes the dialog without calling the callback.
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
                    sUpdateCallback.update(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public void setDateUpdateCallback(ITimeUpdateCallback callback)
    {
        sUpdateCallback = callback;
    }

    public interface ITimeUpdateCallback {
        void update(int hour, int minute);
    }
}

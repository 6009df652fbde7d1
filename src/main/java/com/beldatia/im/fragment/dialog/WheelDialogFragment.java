package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatia.im.R;
import com.beldatia.im.view.WheelView;

import java.util.List;

/**
 * Single wheel dialog. OK reports the selected index and its text to the callback; Cancel and
 * outside taps just close it.
 */
public class WheelDialogFragment extends DialogFragment
{
    private static IUpdateCallback sUpdateCallback;

    /**
     * Static, like the other picker dialogs, so the values from the latest newInstance call apply
     * to every instance, including one the system recreates.
     */
    private static String sStrTitle;
    private static List<String> sList;
    private static int sIndex;

    public static WheelDialogFragment newInstance(String title, List<String> list, int index, IUpdateCallback updateCallback)
    {
        sUpdateCallback = updateCallback;
        sStrTitle = title;
        sList = list;
        // A negative index selects the first item.
        sIndex = index >= 0 ? index : 0;
        return new WheelDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wheel_single, null);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(sStrTitle);

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wheelView.setItems(sList);
        wheelView.setSeletion(sIndex);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                if (sUpdateCallback != null && sList != null && !sList.isEmpty())
                {
                    int index = wheelView.getSeletedIndex();
                    sUpdateCallback.update(index, sList.get(index));
                }
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public interface IUpdateCallback {
        void update(int selectedPosition, String content);
    }
}

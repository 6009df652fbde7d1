/*
 * Shows two linked wheels under a title, where the right wheel's items depend on the row chosen on
 * the left. On OK it reports both selected positions to a callback. Title, lists, starting indices
 * and callback are static fields set by newInstance, so a new instance overwrites them for every
 * other instance. sSecondList must hold one inner list for each item of sFirstList, in the same
 * order.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.beldatia.im.R;
import com.beldatia.im.view.WheelView;

import java.util.List;

public class WheelDoubleDialogFragment extends DialogFragment
{
    private static IUpdateCallback sUpdateCallback;

    private static String sStrTitle;
    private static List<String> sFirstList;
    private static List<List<String>> sSecondList;
    private static int sFirstIndex;
    private static int sSecondIndex;

    public static WheelDoubleDialogFragment newInstance(String title, List<String> firstList, List<List<String>> secondLists,
                                                        int firstIndex, int secondIndex, IUpdateCallback updateCallback)
    {
        sUpdateCallback = updateCallback;
        sStrTitle = title;
        sFirstList = firstList;
        sSecondList = secondLists;
        // Negative starting indices become 0; for example, firstIndex -2 and secondIndex 3 give 0
        // and 3. Indices past the end of a list are not clamped here.
        sFirstIndex = firstIndex < 0 ? 0 : firstIndex;
        sSecondIndex = secondIndex >= 0 ? secondIndex : 0;
        WheelDoubleDialogFragment fragment = new WheelDoubleDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_decorate, null);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textTitle.setText(sStrTitle);
        ViewStub vs = (ViewStub) view.findViewById(R.id.view_stub_wheel2);
        View viewStub = vs.inflate();

        final WheelView wvl = (WheelView) viewStub.findViewById(R.id.wheel_view_wv_l);
        wvl.setItems(sFirstList);
        wvl.setSeletion(sFirstIndex);
        final WheelView wvr = (WheelView) viewStub.findViewById(R.id.wheel_view_wv_r);
        // The right wheel starts with the inner list for the left wheel's starting row; for
        // example, first index 1 shows sSecondList.get(1).
        wvr.setItems(sSecondList.get(sFirstIndex));
        wvr.setSeletion(sSecondIndex);

        // When the left wheel settles on a row, the right wheel reloads that row's list and jumps
        // to the middle at size / 2: 5 items select index 2, 4 items select 2, 1 item selects 0.
        // The second index given to newInstance therefore holds only until the first left-wheel
        // selection.
        wvl.setOnWheelViewListener(new WheelView.OnWheelViewListener()
        {
            @Override
            public void onSelected(int selectedIndex, String item)
            {
                wvr.setItemHeight(0);
                wvr.setItems(sSecondList.get(selectedIndex));
                wvr.setSeletion(sSecondList.get(selectedIndex).size() / 2);
            }
        });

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
                if (sUpdateCallback != null)
                {
                    // These are positions in the lists, not the item strings; the caller maps them
                    // back.
                    sUpdateCallback.update(wvl.getSeletedIndex(), wvr.getSeletedIndex());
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
        void update(int firstIndex, int secondIndex);
    }
}

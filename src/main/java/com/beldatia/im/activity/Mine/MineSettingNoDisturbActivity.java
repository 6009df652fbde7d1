/*
 * Lets the user turn a do-not-disturb switch on or off and pick its start and end times, all kept
 * in the "Ala" shared preferences. Times are stored as minutes since midnight. They are split back
 * into hour and minute for the picker and turned into 12-hour text for the labels. Both time rows
 * open TimePickerDialogFragment with this activity as the callback, and timeDialogType, set just
 * before the dialog opens, tells update which time to change. The switch shows or hides the time
 * section and saves its state.
 */
package com.beldatia.im.activity.Mine;

import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.fragment.dialog.TimePickerDialogFragment;
import com.beldatia.im.view.customswitch.CustomSwitch;

/**
 * 勿扰模式
 */
public class MineSettingNoDisturbActivity extends AlaTopBarBaseActivity implements View.OnClickListener, TimePickerDialogFragment.ITimeUpdateCallback {

    /**
     * Values for timeDialogType. update treats any value other than TIME_DIALOG_START as the end
     * time, including the initial 0.
     */
    private final static int TIME_DIALOG_START = 1;
    private final static int TIME_DIALOG_END = 2;

    /**
     * Minutes since midnight, e.g. 22:30 is 1350. These are kept in step with the stored
     * preference and the label text.
     */
    private int startTimeMinute;
    private int endTimeMinute;

    private View mItemChooseTime;
    private View mItemStartTime;
    private View mItemEndTime;

    private CustomSwitch mSwitchNoDisturb;
    private TextView mTextStartTime;
    private TextView mTextEndTime;

    private boolean mEnableNoDisturb;
    private int timeDialogType;

    @Override
    public String getStatName() {
        return "勿扰模式";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_no_disturb;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mItemChooseTime = mainContent.findViewById(R.id.item_choose_time);
        mItemStartTime = mainContent.findViewById(R.id.item_start_time);
        mItemEndTime = mainContent.findViewById(R.id.item_end_time);

        mSwitchNoDisturb = (CustomSwitch) mainContent.findViewById(R.id.switch_no_disturb);
        mTextStartTime = (TextView) mainContent.findViewById(R.id.text_start_time);
        mTextEndTime = (TextView) mainContent.findViewById(R.id.text_end_time);

        // Do-not-disturb defaults to off, and both times default to 0, shown as "12:00 AM".
        mEnableNoDisturb = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb", false);
        mSwitchNoDisturb.setChecked(mEnableNoDisturb);

        //获取默认存储的时间，转化成进入界面后,显示的时间值
        startTimeMinute = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_start_time", 0);
        endTimeMinute = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_end_time", 0);

        mTextStartTime.setText(timeChangeUtil(startTimeMinute, false));
        mTextEndTime.setText(timeChangeUtil(endTimeMinute, false));
        // The section is only made visible here. Nothing in initViews hides it when the switch is
        // off.
        if (mEnableNoDisturb){
            mItemChooseTime.setVisibility(View.VISIBLE);
        }
    }



    public void setTopBarAdapter() {
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);

        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
        mItemStartTime.setOnClickListener(this);
        mItemEndTime.setOnClickListener(this);
        mSwitchNoDisturb.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Turning the switch off keeps the saved times; only the section's visibility and
                // the flag change.
                if (isChecked){
                    mItemChooseTime.setVisibility(View.VISIBLE);
                }else {
                    mItemChooseTime.setVisibility(View.GONE);
                }
                MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.item_start_time:

                // Set before the dialog is shown so the shared update callback knows which row
                // opened it. The picker starts at the saved time, e.g. 1350 opens at 22 and 30.
                timeDialogType = TIME_DIALOG_START;
                TimePickerDialogFragment startDialog = TimePickerDialogFragment.newInstance(this, getHour(startTimeMinute), getMinute(startTimeMinute), false);
                startDialog.show(getFragmentManager(), "start_time");
                break;

            case R.id.item_end_time:

                timeDialogType = TIME_DIALOG_END;
                TimePickerDialogFragment endDialog = TimePickerDialogFragment.newInstance(this, getHour(endTimeMinute), getMinute(endTimeMinute), false);
                endDialog.show(getFragmentManager(), "end_time");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called by the picker with a 24-hour time. For the start row, 22 and 30 become 1350 in both
     * startTimeMinute and the preference, and the label reads "10:30 PM". The label is always
     * 12-hour because false is passed.
     */
    @Override
    public void update(int hourOfDay, int minute) {
        if (timeDialogType == TIME_DIALOG_START){
            startTimeMinute = getTotalMinute(hourOfDay, minute);
            mTextStartTime.setText(timeChangeUtil(hourOfDay, minute,false));
            MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb_start_time", getTotalMinute(hourOfDay, minute));
        }else {
            endTimeMinute = getTotalMinute(hourOfDay, minute);
            mTextEndTime.setText(timeChangeUtil(hourOfDay, minute,false));
            MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_no_disturb_end_time", getTotalMinute(hourOfDay, minute));
        }
    }

    /**
     *  时间转换，24H与12H转换
     *  返回 String 格式： 01:12 PM 、13:12
     */
    private String timeChangeUtil(int hourOfDay, int minute, boolean is24Hour){
        // In the 12-hour branch, 12 is subtracted from hours 13 and above, and hour 0 is shown as 12.
        // For example, 13:12 gives "01:12 PM", 12:05 gives "12:05 PM", and 00:30 gives "12:30 AM".
        String showTime = new String();
        // Every caller in this class passes false, so labels here always use the 12-hour form.
        if (is24Hour){
            showTime = String.format("%02d:%02d", hourOfDay, minute);//24H
        }else {
            if (hourOfDay >= 12){
                showTime = String.format("%02d:%02d PM", hourOfDay == 12 ? 12 : hourOfDay - 12, minute);
            }else {
                showTime = String.format("%02d:%02d AM", hourOfDay == 0 ? 12 : hourOfDay, minute);
            }
        }
        return showTime;
    }

    /**
     *  时间转换，24H与12H转换
     *  返回 String 格式： 01:12 PM 、13:12
     */
    private String timeChangeUtil(int totalMinute, boolean is24Hour){
        // Splits the stored total first; 45 gives hour 0 and minute 45, shown as "12:45 AM".
        return timeChangeUtil(getHour(totalMinute), getMinute(totalMinute), is24Hour);
    }


    /**
     *  得到分钟总数
     */
    private int getTotalMinute(int hour, int minute){
        // No range check. A picker time of 23:59 gives the largest value, 1439.
        return hour * 60 + minute;
    }

    /**
     *  取小时
     */
    private int getHour(int totalMinute){
        // Integer division drops the remainder, so 1439 gives 23.
        return totalMinute / 60;
    }

    /**
     *  取分钟
     */
    private int getMinute(int totalMinute){
        // The remainder after whole hours, so 1439 gives 59.
        return totalMinute % 60;
    }

}

/*
 * Shows three switches for new-message notification, sound and vibration, each loaded from the
 * "Ala" shared preferences with a default of true. Flipping a switch writes its key and passes the
 * new value to NotificationInitHelper. The notification and sound switches then call updateUI,
 * which recomputes which rows are visible. A tone-chooser row opens
 * MineSettingTonesSelectActivity.
 */
package com.beldatia.im.activity.Mine;

import android.content.Intent;
import android.view.View;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.helper.NotificationInitHelper;
import com.beldatia.im.view.customswitch.CustomSwitch;

/**
 * 新消息通知
 */
public class MineSettingNewMessageActivity extends AlaTopBarBaseActivity implements View.OnClickListener{

    private View mItemSoundsChoose;
    private View mItemSound;
    private View mItemShake;

    private CustomSwitch mSwitchNewMessageRemind;
    private CustomSwitch mSwitchSoundsOn;
    private CustomSwitch mSwitchShakeOn;

    /**
     * Values read once in initViews to seed the switches. The listeners read isChecked directly
     * and never update these fields.
     */
    private boolean mEnableNewMsgNotification;
    private boolean mEnableNewMsgSound;
    private boolean mEnableNewMsgShake;


    @Override
    public String getStatName() {
        return "新消息提醒";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_new_message_remind;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mItemSoundsChoose = mainContent.findViewById(R.id.text_sounds_choose);
        mItemSound = mainContent.findViewById(R.id.item_sound);
        mItemShake = mainContent.findViewById(R.id.item_shake);

        mSwitchNewMessageRemind = (CustomSwitch) mainContent.findViewById(R.id.switch_new_message_remind);
        mSwitchSoundsOn = (CustomSwitch) mainContent.findViewById(R.id.switch_sound);
        mSwitchShakeOn = (CustomSwitch) mainContent.findViewById(R.id.switch_shake);

        //获取默认开关值
        mEnableNewMsgNotification = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_notification", true);
        mEnableNewMsgSound = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_soud", true);
        mEnableNewMsgShake = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_shake", true);
        // Seeding the switches only sets their state and does not call NotificationInitHelper. In
        // this class it is updated only when a switch listener fires.
        mSwitchNewMessageRemind.setChecked(mEnableNewMsgNotification);
        mSwitchSoundsOn.setChecked(mEnableNewMsgSound);
        mSwitchShakeOn.setChecked(mEnableNewMsgShake);

        // Runs after the switches are seeded because updateUI reads isChecked from them rather
        // than from the fields.
        updateUI();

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
        mItemSoundsChoose.setOnClickListener(this);
        
        //新消息开关
        mSwitchNewMessageRemind.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_new_message_notification", isChecked);
                // The value is inverted: switching notifications off sets quiet to true, and
                // switching them on sets it to false.
                NotificationInitHelper.setNeedQuiet(!isChecked);//静音模式
                // Needed because this switch decides whether the sound and vibration rows are
                // shown at all.
                updateUI();
            }
        });

        //声音开关
        mSwitchSoundsOn.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_new_message_soud", isChecked);
                NotificationInitHelper.setNeedSound(isChecked);
                updateUI();
            }
        });

        //震动开关
        mSwitchShakeOn.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // No updateUI call here, since the vibration switch affects no row's visibility.
                MiscUtils.setSharedPreferenceValue("Ala", "__mine_setting_new_message_shake", isChecked);
                NotificationInitHelper.setNeedVibrator(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_sounds_choose:

                Intent intent = new Intent(MineSettingNewMessageActivity.this, MineSettingTonesSelectActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    void updateUI(){
        // The notification rule is applied first because the tone-chooser check below reads the
        // sound row's resulting visibility.
        boolean enable = mSwitchNewMessageRemind.isChecked();
        if (enable){
            mItemSound.setVisibility(View.VISIBLE);
            mItemShake.setVisibility(View.VISIBLE);
        }else {
            mItemSound.setVisibility(View.GONE);
            mItemShake.setVisibility(View.GONE);
        }

        // With notification on and sound off, both rows show but the chooser is hidden. With
        // notification off and sound on, all three are hidden, because the sound row is already
        // GONE.
        if (mItemSound.getVisibility() == View.VISIBLE && mSwitchSoundsOn.isChecked()){
            mItemSoundsChoose.setVisibility(View.VISIBLE);
        }else {
            mItemSoundsChoose.setVisibility(View.GONE);
        }
    }
}

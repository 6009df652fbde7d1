/*
 * Shows the privacy settings screen: four rows that each open MinePrivacyListActivity for one list
 * type, and two switches whose states are kept in the "Ala" shared preferences. initViews loads
 * both switches from those preferences and keeps the add-friend-needs-agreement value as a
 * snapshot. Each switch writes its preference as soon as it changes. When the screen stops, onStop
 * compares the snapshot with the add-friend switch and sends the value to the server through
 * MineManagerImpl only if they differ. The impress push switch is stored locally only.
 */
package com.beldatia.im.activity.Mine;

import android.content.Intent;
import android.view.View;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.libapi.vo.UpdateUserConfigParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.view.customswitch.CustomSwitch;

/**
 * Activity: “隐私”
 */
public class MinePrivacyActivity extends AlaTopBarBaseActivity implements View.OnClickListener {


    /**
     * Rows that open the four list screens; onClick routes each one by its view id.
     */
    private View mItemCannotWatchMe; //不让他人看我动态
    private View mItemDonotWatchSomeone; //不看他人动态
    private View mItemBlackListView; //黑名单列表
    private View mItemcannotWatchMyTab; //不让他人看我的标签

    private CustomSwitch mSwitchNeedConfirm; //是否需要同意
    private CustomSwitch mSwitchImpressPushMessage; //新印象推送
    /**
     * Snapshot of the add-friend setting as last loaded or sent; onStop compares the switch
     * against it to decide whether a server update is needed.
     */
    private boolean mEnableAddFriendNeedAgree;
    /**
     * Used only to set the switch's starting state; later changes go straight to the preference
     * from the listener.
     */
    private boolean mEnableImpressPushMessage;

    @Override
    public String getStatName() {
        return "隐私";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_privacy;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mItemCannotWatchMe = mainContent.findViewById(R.id.item_can_not_watch_my_status);

        mItemDonotWatchSomeone = mainContent.findViewById(R.id.item_do_not_watch_someone_status);
        mItemBlackListView = mainContent.findViewById(R.id.item_back_list);
        // Looked up in the whole activity window rather than in mainContent, unlike the other
        // rows.
        mItemcannotWatchMyTab = findViewById(R.id.item_can_not_watch_my_tab);

        mSwitchNeedConfirm = (CustomSwitch) mainContent.findViewById(R.id.switch_need_confirm);
        mSwitchImpressPushMessage = (CustomSwitch) mainContent.findViewById(R.id.switch_impress_push_message);
        // Both preferences default to true, so on a first run with nothing stored both switches
        // start checked and the snapshot is true.
        mEnableImpressPushMessage = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_impress_push_message", true);
        mEnableAddFriendNeedAgree = MiscUtils.getSharepreferenceValue("Ala", "__mine_privacy_add_friend_need_agree", true);

        mSwitchImpressPushMessage.setChecked(mEnableImpressPushMessage);
        mSwitchNeedConfirm.setChecked(mEnableAddFriendNeedAgree);
    }

    /**
     * Installs a back top bar titled with getStatName. The back button finishes with a slide-right
     * animation, the reverse of the slide used when a row opens a list screen.
     */
    public void setTopBarAdapter() {
        // topbar adapter
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MinePrivacyActivity.this.finish();
                MinePrivacyActivity.this.
                        overridePendingTransition(R.anim.leftin_translate,
                                R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
        mItemCannotWatchMe.setOnClickListener(this);
        mItemDonotWatchSomeone.setOnClickListener(this);
        mItemBlackListView.setOnClickListener(this);
        mItemcannotWatchMyTab.setOnClickListener(this);

        // Each listener reads the switch's current state rather than the callback argument and
        // stores it at once. The preference therefore matches the switch after every toggle, apart
        // from the server send in onStop.
        mSwitchNeedConfirm.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__mine_privacy_add_friend_need_agree",
                        mSwitchNeedConfirm.isChecked());
            }
        });
        mSwitchImpressPushMessage.setOnCheckedChangeListener(new CustomSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__mine_setting_impress_push_message",
                        mSwitchImpressPushMessage.isChecked());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every row opens the same list screen and only EXTRA_TYPE differs:
        // item_can_not_watch_my_status maps to TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC,
        // item_do_not_watch_someone_status to TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC,
        // item_can_not_watch_my_tab to TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB and item_back_list to
        // TYPE_BLACK_LIST. Any other id does nothing.
        switch (view.getId()) {
            case R.id.item_can_not_watch_my_status:
                Intent intent2 = new Intent(MinePrivacyActivity.this, MinePrivacyListActivity.class);
                intent2.putExtra(MinePrivacyListActivity.EXTRA_TYPE, MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_DYNAMIC);
                startActivity(intent2);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            case R.id.item_do_not_watch_someone_status:
                Intent intent = new Intent(MinePrivacyActivity.this, MinePrivacyListActivity.class);
                intent.putExtra(MinePrivacyListActivity.EXTRA_TYPE, MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_ME_2_OTHER_DYNAMIC);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            case R.id.item_can_not_watch_my_tab:
                Intent intent3 = new Intent(MinePrivacyActivity.this, MinePrivacyListActivity.class);
                intent3.putExtra(MinePrivacyListActivity.EXTRA_TYPE, MinePrivacyListActivity.TYPE_DYNAMIC_AUTH_OTHER_2_ME_TAB);
                startActivity(intent3);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            case R.id.item_back_list:
                Intent intent1 = new Intent(MinePrivacyActivity.this, MinePrivacyListActivity.class);
                intent1.putExtra(MinePrivacyListActivity.EXTRA_TYPE, MinePrivacyListActivity.TYPE_BLACK_LIST);
                startActivity(intent1);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
        }
    }

    /**
     * This runs every time the screen stops, including when a sub-screen opens on top of it. A
     * send takes the switch's state as the new mEnableAddFriendNeedAgree, so a stop sends only a
     * change since the last send.
     */
    @Override
    protected void onStop() {
        super.onStop();
        boolean needUpdate2Server = false;
        if (mEnableAddFriendNeedAgree != mSwitchNeedConfirm.isChecked()) {
            needUpdate2Server = true;
        }
        if (needUpdate2Server) {
            // Example: the snapshot is true and the user turns the switch off. This stop sends "0"
            // and sets the snapshot to false, so a second stop with no further toggle sends
            // nothing.
            mEnableAddFriendNeedAgree = mSwitchNeedConfirm.isChecked();
            // Captured as a final local because the anonymous callback needs an effectively final
            // value. onFailure inverts it, which equals the old snapshot because a send only
            // happens when the two differed.
            final boolean sentNeedAgree = mEnableAddFriendNeedAgree;
            MineManagerImpl managerImpl = new MineManagerImpl(this);
            UpdateUserConfigParams params = new UpdateUserConfigParams();
            params.setNeedAgreeToAddFriend(mSwitchNeedConfirm.isChecked() ? "1" : "0");
            // These two fields are sent with the same fixed values on every update; nothing on
            // this screen changes them.
            params.setPlaceHide("0");
            params.setPublicDynamic("1");
            // A failure restores the previous snapshot so the next stop sends again. The local
            // preference already holds the new value from the switch listener.
            managerImpl.updateUserConfig(params, new CommonResultUI() {
                @Override
                public void onSuccess(Boolean response) {

                }

                @Override
                public void onFailure(Exception e) {
                    mEnableAddFriendNeedAgree = !sentNeedAgree;
                }
            });
        }
    }
}

/*
 * Shows account information: the stored user number as text, a mobile-number row that opens
 * MineSettingAccountInfoChangeActivity, and a password row that shows
 * PasswordChangeDialogFragment. Both rows send their clicks to this activity's onClick, which
 * routes them by view id. The top bar's back button finishes the screen with a slide-right
 * animation.
 */
package com.beldatia.im.activity.Mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.fragment.dialog.PasswordChangeDialogFragment;

public class MineSettingAccountInfoActivity extends AlaTopBarBaseActivity implements View.OnClickListener {
    private View mItemMobileNum;
    private View mItemAppPassword;

    private TextView mTextAppId;

    @Override
    public String getStatName() {
        return "账号信息";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_account_info;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mTextAppId = (TextView) mainContent.findViewById(R.id.text_app_id);
        // Read from the "__app_user_info" preferences with an empty default, so the text is blank
        // when no number has been stored.
        String userNo = MiscUtils.getSharepreferenceValue
                ("__app_user_info", "__app_user_no", "");
        mTextAppId.setText(userNo);
        mItemMobileNum = mainContent.findViewById(R.id.text_mobile_num);
        mItemAppPassword = mainContent.findViewById(R.id.text_app_pwd);
    }

    public void setTopBarAdapter() {
        // topbar adapter
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSettingAccountInfoActivity.this.finish();
                MineSettingAccountInfoActivity.this.
                        overridePendingTransition(R.anim.leftin_translate,
                                R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
        // Installs the same finish-and-slide behaviour that setTopBarAdapter already set,
        // replacing that listener with an equal one.
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSettingAccountInfoActivity.this.finish();
                MineSettingAccountInfoActivity.this.
                        overridePendingTransition(R.anim.leftin_translate,
                                R.anim.rightout_translate);
            }
        });
        mItemMobileNum.setOnClickListener(this);
        mItemAppPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two rows fall to default and do nothing.
        switch (view.getId()) {
            case R.id.text_mobile_num:
                Intent intent = new Intent(MineSettingAccountInfoActivity.this, MineSettingAccountInfoChangeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
            case R.id.text_app_pwd:
                PasswordChangeDialogFragment dialog = PasswordChangeDialogFragment.newInstance();
                // Shown with the platform fragment manager under the tag "password_change". Unlike
                // the mobile row, it stays on this screen instead of starting a new activity.
                dialog.show(getFragmentManager(), "password_change");
                break;
            default:
                break;
        }
    }
}

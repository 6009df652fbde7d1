/*
 * Displays the signed-in user's nickname and a grouped mobile number, both read from the
 * "__app_user_info" shared preferences, and opens MobileChangeDialogFragment when the submit text
 * is tapped. The dialog is given the number held in oldMobile. Its update callback passes the new
 * number to updateMoble, which replaces oldMobile and redraws the label. The back arrow closes the
 * screen with a reverse slide, and a tap on the submit view's parent hides the soft keyboard.
 */
package com.beldatia.im.activity.Mine;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.fragment.dialog.MobileChangeDialogFragment;

/**
 * 手机号修改
 */
public class MineSettingAccountInfoChangeActivity extends AlaTopBarBaseActivity implements View.OnClickListener{

    private TextView mTextNick;
    private TextView mMyMobile;
    private TextView mTextSubmit;
    /**
     * Number currently shown. initViews reads it and updateMoble replaces it, and it is passed as
     * the starting value each time the change dialog opens.
     */
    private String oldMobile;

    @Override
    public String getStatName() {
        return "手机号";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_account_info_sub;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();

        mMyMobile = (TextView)findViewById(R.id.text_my_mobile);
        mTextSubmit = (TextView)findViewById(R.id.text_submit);
        mTextNick = (TextView)findViewById(R.id.text_nick);
        // The nickname falls back to "ala" when no value is stored.
        String nick = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "ala");
        mTextNick.setText(nick);

        oldMobile = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_mobile", "");
        // An empty stored number leaves the label with its layout text. The grouping takes
        // characters 0–3, 3–7 and 7–11, so "12345678901" shows as "123 4567 8901". A value shorter
        // than 11 characters makes substring throw, and characters past the eleventh are not
        // shown.
        if (!MiscUtils.isEmpty(oldMobile)) {
            mMyMobile.setText(String.format("我的手机号码: %s %s %s", oldMobile.substring(0, 3),
                    oldMobile.substring(3, 7),
                    oldMobile.substring(7, 11)));
        }
        mTextSubmit.setText("更换手机号");
    }

    public void setTopBarAdapter() {
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);

        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes first, then overridePendingTransition applies the left-in/right-out
                // slide to this closing.
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
        mTextSubmit.setOnClickListener(this);

        //实现点击外部手机软键盘消失
        ((View) mTextSubmit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard for the window that holds the tapped container.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //更换手机号
            case R.id.text_submit:
                // The callback runs updateMoble with the number the dialog reports, and the dialog
                // is shown under the tag "mobile_change".
                MobileChangeDialogFragment dialog = MobileChangeDialogFragment.newInstance(oldMobile, new MobileChangeDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(String newMobile) {
                        updateMoble(newMobile);
                    }
                });
                dialog.show(getFragmentManager(),"mobile_change");
                break;
            default:
                break;
        }
    }

    /**
     * Only oldMobile and the label change here; this method writes nothing back to shared
     * preferences. The new number goes through the same 11-character grouping as in initViews.
     */
    private void updateMoble(String newMobile) {
        oldMobile = newMobile;
        mMyMobile.setText(String.format("我的手机号码: %s %s %s", oldMobile.substring(0, 3),
                oldMobile.substring(3, 7),
                oldMobile.substring(7, 11)));
    }
}

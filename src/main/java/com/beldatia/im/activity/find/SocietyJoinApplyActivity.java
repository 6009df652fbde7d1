/*
 * Lets the user ask to join a society with a written reason. The society id comes from the intent,
 * and tapping the "申请" button on the right of the top bar checks that a reason was entered. It
 * then builds a SocietyJoinPost and sends it through FindManagerImpl.joinSociety, with results
 * coming back through SocietyJoinRespUI. A true result shows a pending-review toast and closes the
 * screen, while false or a failure message only shows a toast.
 */
package com.beldatia.im.activity.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarCustomRightAdapter;
import com.beldatia.im.R;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;

public class SocietyJoinApplyActivity extends AlaTopBarBaseActivity implements SocietyJoinRespUI {
    

    private FindManagerImpl manager;

    /**
     * Holds "EXTRAS_GROUP_ID", the same key SocietyGroupListActivity uses to pass a group id to
     * SocietyCardActivity.
     */
    public static final String EXTRAS_SOCIETY_ID = "EXTRAS_GROUP_ID";

    private EditText applyReason;

    private String societyId;

    @Override
    public String getStatName() {
        return "申请理由";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Read from getIntent() rather than from the extras bundle; it is null when absent.
        societyId = getIntent().getStringExtra(EXTRAS_SOCIETY_ID);
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarCustomRightAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        ((TopBarCustomRightAdapter) topBarAdapter).setRightTxt("申请");
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_join_apply;
    }

    @Override
    public void initViews() {
        super.initViews();
        applyReason = (EditText) mainContent.findViewById(R.id.edit_content);
        manager = new FindManagerImpl(this);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarAdapter.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows a toast and sends nothing; the keyboard is hidden either
                // way.
                if (MiscUtils.isEmpty(applyReason.getText().toString())) {
                    UIUtils.showToast("请填写申请入群的原因");
                } else {
                    applySociety();
                }
                MiscUtils.hideKeyBoard(topBarView);
            }
        });
    }

    private void applySociety() {
        SocietyJoinPost societyJoinPost = new SocietyJoinPost();
        societyJoinPost.setMethod("joinSociety");
        // Concatenating with "" turns a null id into the string "null".
        societyJoinPost.setOpenimGroupId("" + societyId);
        societyJoinPost.setVerifyMsg(applyReason.getText().toString());
        manager.joinSociety(societyJoinPost, this);
    }

    @Override
    public void onJoinSuccess(Boolean response) {
        if (response) {
            UIUtils.showToast("您已经申请加入，群主正在审核中...");
            finish();
        } else {
            UIUtils.showToast("申请失败，请稍后再试");
        }
    }

    @Override
    public void onJoinFailure(String response) {
        // The failure text from the manager is shown as given.
        UIUtils.showToast(response);
    }
}

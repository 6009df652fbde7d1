/*
 * Lets the user write a new group billboard and sends it to the server as a group-info change.
 * initExtras stores the group id. The text watcher enables submit only once the text has at least
 * 8 characters. Submit calls publish, which posts a ChangeGroupInfoPost through FindManagerImpl.
 * On success the text is returned under EXTRA_RESULT_NEW_BILLBOARD with RESULT_OK and the screen
 * closes; on failure a fixed toast is shown and the screen stays open.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.libapi.vo.group.ChangeGroupInfoPost;
import com.beldatia.im.libmanager.manager.FindManager;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ChangeGroupInfoUI;

public class GroupBillboardPublishActivity extends AlaBaseActivity {
    /**
     * Extra key for the group id read in initExtras; GroupBillboardShowActivity sets it when
     * starting this screen.
     */
    public static final String EXTRA_INIT_GROUP_ID = "SocietyBillboardPublishActivity.EXTRA_INIT_GROUP_ID";
    /**
     * Same string value as SocietyBillboardEditActivity.EXTRA_RESULT_NEW_BILLBOARD, so a caller
     * can read either screen's result with one key.
     */
    public static final String EXTRA_RESULT_NEW_BILLBOARD = "SocietyBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD";
    private EditText editContent;
    private View btnSubmit;
    private View btnBack;
    /**
     * Group id for the post; it is the empty string when the extra is absent, which publish treats
     * as an unknown group.
     */
    private String openImGroupId;


    @Override
    public String getStatName() {
        return "群公告";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_billboard_pulish;
    }

    @Override
    public void initViews() {
        super.initViews();
        editContent = (EditText) findViewById(R.id.edit_billboard);
        btnSubmit = findViewById(R.id.text_submit);
        btnBack = findViewById(R.id.image_back);
        // Submit starts disabled; only the text watcher turns it on.
        btnSubmit.setEnabled(false);

    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        openImGroupId =  extras.getString(EXTRA_INIT_GROUP_ID, "");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "hello" (5 characters) keeps submit off, while "hello world" (11) turns
                // it on.
                if (!MiscUtils.isEmpty(editContent.getText().toString())) {
                    if (editContent.getText().length() >= 8) {
                        btnSubmit.setEnabled(true);
                    } else {
                        btnSubmit.setEnabled(false);
                    }
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billboard = editContent.getText().toString();
                publish(billboard);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Without a group id it shows a toast and sends nothing. Otherwise it builds the post from the
     * group id and the editor text and hands it to FindManagerImpl, whose callback decides whether
     * the screen closes.
     */
    private void publish(String content) {
        if(MiscUtils.isEmpty(openImGroupId)){
            MiscUtils.showMessageToast("未知群组");
        }else {
            // Declared final so the anonymous callback can put this exact text into the result.
            final String billboard=editContent.getText().toString();
            ChangeGroupInfoPost post = new ChangeGroupInfoPost();
            post.setOpenimGroupId(openImGroupId);
            post.setGroupBillboard(billboard);
            FindManager findManager = new FindManagerImpl(this);
            // groupId,groupBillboard
            findManager.changeGroupInfo(post, new ChangeGroupInfoUI() {
                @Override
                public void onGroupSuccess(Boolean successJsonObjectInfo) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_RESULT_NEW_BILLBOARD, billboard);
                    setResult(RESULT_OK, data);
                    finish();
                }

                @Override
                public void onGroupFailure(String failJsonObjectInfo) {
                    UIUtils.showToast("最后一次更新少于30天");
                }
            });
        }

    }
}

/*
 * Lets a user write new billboard text for one group, send it to the server, and return the text
 * to the caller on success. initExtras stores the group id, initViews binds the views with submit
 * disabled, and initListeners adds a text watcher that enables submit once the text is long
 * enough. Submit calls publish, which builds a SocietyGroupUpdatePost and passes it to
 * FindManagerImpl. The success callback puts the text under EXTRA_RESULT_NEW_BILLBOARD with
 * RESULT_OK and closes the screen.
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
import com.beldatia.im.libapi.vo.group.SocietyGroupUpdatePost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUpdateUI;

public class SocietyBillboardPublishActivity extends AlaBaseActivity
{
    /**
     * Extra key for the long group id; a missing value reads as 0, which publish rejects as an
     * unknown group.
     */
    public static final String EXTRA_INIT_GROUP_ID = "SocietyBillboardPublishActivity.EXTRA_INIT_GROUP_ID";
    public static final String EXTRA_RESULT_NEW_BILLBOARD = "SocietyBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD";

    private EditText editContent;
    private View btnSubmit;
    private View btnBack;
    private long openImGroupId;

    @Override
    public String getStatName()
    {
        return "群公告";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_society_billboard_pulish;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        editContent = (EditText) findViewById(R.id.edit_billboard);
        btnSubmit = findViewById(R.id.text_submit);
        btnBack = findViewById(R.id.image_back);
        // Submit starts disabled, so an empty form cannot be sent until the watcher has seen
        // enough text.
        btnSubmit.setEnabled(false);
    }

    @Override
    public void initExtras(Bundle extras)
    {
        super.initExtras(extras);
        openImGroupId = extras.getLong(EXTRA_INIT_GROUP_ID, 0);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        editContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Submitting requires at least 8 characters
                if(!MiscUtils.isEmpty(editContent.getText().toString()))
                {
                    // This runs after every edit and counts characters in the Editable, so seven
                    // characters leave submit off and deleting from eight back to seven turns it
                    // off again.
                    if(editContent.getText().length() >= 8)
                    {
                        btnSubmit.setEnabled(true);
                    }
                    else
                    {
                        btnSubmit.setEnabled(false);
                    }
                }
                else
                {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                publish(editContent.getText().toString());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Checks the group id before any request is built, then sends the update; the outcome comes
     * back only through the SocietyGroupUpdateUI callbacks.
     */
    private void publish(String content)
    {
        if(openImGroupId == 0)
        {
            MiscUtils.showMessageToast("未知群组");
            return;
        }
        // Kept final so the anonymous callback can return exactly the text that was sent, even if
        // the field changes while the request is pending.
        final String billboard = editContent.getText().toString();
        SocietyGroupUpdatePost req = new SocietyGroupUpdatePost();
        // The id is sent as its decimal string, for example 12345 becomes "12345".
        req.setOpenimGroupId("" + openImGroupId);
        req.setBillboard(billboard);
        FindManagerImpl findManager = new FindManagerImpl(SocietyBillboardPublishActivity.this);
        findManager.apiUpdateSocietyGroup(req, new SocietyGroupUpdateUI()
        {
            @Override
            public void onUpdateSuccess(boolean isSuccess)
            {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_NEW_BILLBOARD, billboard);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onUpdateFailure()
            {
                // On failure the screen stays open with the text kept, so the user can edit it or
                // go back.
                UIUtils.showToast("最后一次更新少于30天");
            }
        });
    }
}

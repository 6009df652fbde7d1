/*
 * Shows a group's current billboard text and its time, and offers a write button that opens
 * SocietyBillboardPublishActivity to replace the text. Values arrive as extras in initExtras and
 * are pushed into the views in initViews. When the publish screen returns RESULT_OK, the new text
 * replaces the shown one and also becomes this screen's own result under
 * EXTRA_RESULT_BILLBOARD_CONTENT. The caller receives that result once this screen is closed.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;
import com.beldatia.im.util.Utils;

public class SocietyBillboardShowActivity extends AlaBaseActivity
{
    public static final String EXTRA_INIT_BILLBOARD_CONTENT = "SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_CONTENT";
    public static final String EXTRA_INIT_BILLBOARD_TIME = "SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_TIME";
    public static final String EXTRA_INIT_GROUP_ROLE = "SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ROLE";
    public static final String EXTRA_INIT_GROUP_ID = "SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ID";
    public static final String EXTRA_RESULT_BILLBOARD_CONTENT = "SocietyBillboardShowActivity.EXTRA_RESULT_BILLBOARD_CONTENT";
    /**
     * Role taken from the extras; it is -1 when absent, which hides the write button.
     */
    private int groupRole;
    private String billboard;
    private long billboardTime;
    private long openImGroupId;
    private TextView textBillboard;
    private TextView textTime;
    private View btnWriteBillboard;
    private View btnBack;

    /**
     * Marks the publish request so onActivityResult can ignore results for any other request code.
     */
    public static final int REQUEST_CODE_BILLBOARD_PUBLISH = 1005;

    @Override
    public String getStatName()
    {
        return "社群公告";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_society_billboard_show;
    }

    @Override
    public void initViews()
    {
        super.initViews();
        textBillboard = (TextView) findViewById(R.id.text_content);
        textTime = (TextView) findViewById(R.id.text_billboard_time);
        btnWriteBillboard = findViewById(R.id.image_write_billboard);
        btnBack = findViewById(R.id.image_back);

        // These lines read fields set in initExtras, so the extras must be loaded before this
        // runs; otherwise the billboard is null and groupRole is 0, which hides the write button.
        textBillboard.setText(billboard);
        // The long time is turned into its decimal string before formatting, so a missing extra is
        // passed as "0".
        textTime.setText(Utils.getStandardDate("" + billboardTime));
        // Only roles 1 and 2 may write the billboard
        if(groupRole == 2 || groupRole == 1)
        {
            btnWriteBillboard.setVisibility(View.VISIBLE);
        }
        else
        {
            btnWriteBillboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void initExtras(Bundle extras)
    {
        super.initExtras(extras);
        billboard = extras.getString(EXTRA_INIT_BILLBOARD_CONTENT, "");
        groupRole = extras.getInt(EXTRA_INIT_GROUP_ROLE, -1);
        openImGroupId = extras.getLong(EXTRA_INIT_GROUP_ID, 0);
        billboardTime = extras.getLong(EXTRA_INIT_BILLBOARD_TIME, 0);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        btnWriteBillboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SocietyBillboardShowActivity.this, SocietyBillboardPublishActivity.class);
                // The id is passed through unchanged; if it was missing here, the publish screen
                // receives 0 and refuses to submit.
                intent.putExtra(SocietyBillboardPublishActivity.EXTRA_INIT_GROUP_ID, openImGroupId);
                startActivityForResult(intent, REQUEST_CODE_BILLBOARD_PUBLISH);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Leaving the publish screen with its back button gives RESULT_CANCELED, so the shown text
        // stays as it was.
        if(requestCode == REQUEST_CODE_BILLBOARD_PUBLISH && resultCode == RESULT_OK)
        {
            String newBillboard = data.getStringExtra(SocietyBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD);
            billboard = newBillboard;
            textBillboard.setText(billboard);
            Intent resultData = new Intent();
            resultData.putExtra(EXTRA_RESULT_BILLBOARD_CONTENT, billboard);
            // The result is set without finishing, so the caller gets the new text only when the
            // user leaves this screen; a later successful publish replaces it.
            setResult(RESULT_OK, resultData);
        }
    }
}

/*
 * Shows a group billboard passed in through extras and, for a tribe host, offers a button that
 * opens GroupBillboardPublishActivity. Content, role and group id are stored by initExtras and
 * read by initViews, so initExtras has to run first. When the publish screen returns RESULT_OK,
 * the new text replaces the shown billboard. It is also set as this activity's own result under
 * EXTRA_RESULT_BILLBOARD_CONTENT.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class GroupBillboardShowActivity extends AlaBaseActivity {

    public static final String EXTRA_INIT_BILLBOARD_CONTENT = "SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_CONTENT";
    public static final String EXTRA_INIT_BILLBOARD_TIME = "SocietyBillboardShowActivity.EXTRA_INIT_BILLBOARD_TIME";
    public static final String EXTRA_INIT_GROUP_ID = "SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ID";
    public static final String EXTRA_INIT_GROUP_ROLE = "SocietyBillboardShowActivity.EXTRA_INIT_GROUP_ROLE";
    /**
     * Request code checked in onActivityResult so only the publish screen's result updates the
     * billboard.
     */
    public static final int REQUEST_CODE_BILLBOARD_PUBLISH = 1005;
    public static final String EXTRA_RESULT_BILLBOARD_CONTENT = "SocietyBillboardShowActivity.EXTRA_RESULT_BILLBOARD_CONTENT";
    private TextView textBillboard;
    private TextView textTime;
    private View btnWriteBillboard;
    private View btnBack;

    private TextView tvTitle;
    /**
     * Caller's tribe role value, 0 when the extra is missing; initViews compares it with the host
     * type.
     */
    private int type;
    private String openImGroupId;
    private String billboard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_billboard_show;
    }

    @Override
    public void initViews() {
        super.initViews();
        textBillboard = (TextView) findViewById(R.id.text_content);
        textTime = (TextView) findViewById(R.id.text_billboard_time);
        btnWriteBillboard = findViewById(R.id.image_write_billboard);
        btnBack = findViewById(R.id.image_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("讨论组公告");
        // Empty or missing content shows a placeholder text instead of a blank view.
        if (MiscUtils.isNotEmpty(billboard)) {
            textBillboard.setText(billboard);
        } else {
            textBillboard.setText("暂无公告");
        }
        textTime.setText("");
        // Only a role equal to the host type shows the write button; any other value hides it.
        if (type == YWTribeRole.TRIBE_HOST.type) {
            btnWriteBillboard.setVisibility(View.VISIBLE);
        } else {
            btnWriteBillboard.setVisibility(View.GONE);
        }
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        billboard = extras.getString(EXTRA_INIT_BILLBOARD_CONTENT, "");
        type = extras.getInt(EXTRA_INIT_GROUP_ROLE, 0);
        openImGroupId = extras.getString(EXTRA_INIT_GROUP_ID, "");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        btnWriteBillboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupBillboardShowActivity.this, GroupBillboardPublishActivity.class);
                intent.putExtra(GroupBillboardPublishActivity.EXTRA_INIT_GROUP_ID, openImGroupId);
                // Started for a result so that the new billboard comes back through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_BILLBOARD_PUBLISH);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BILLBOARD_PUBLISH && resultCode == RESULT_OK) {
            // Updating the field as well as the view keeps later reads of billboard in step with
            // what is shown.
            billboard = data.getStringExtra(GroupBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD);
            textBillboard.setText(billboard);

            // The result is set but the activity is not finished; the caller receives it whenever
            // this screen is later closed.
            Intent billboardIntent = new Intent();
            billboardIntent.putExtra(EXTRA_RESULT_BILLBOARD_CONTENT, billboard);
            setResult(RESULT_OK, billboardIntent);
        }
    }
}

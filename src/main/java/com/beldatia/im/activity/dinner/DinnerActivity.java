/*
 * Shows one dinner event for a group and lets the user join it. The group id arrives as an intent
 * extra. initViews then builds the grid adapter and the manager and at once requests the event
 * with the "getSceneInfo" method. The manager calls back onSuccess, which copies the event fields
 * into five text views and the description. The join button sends an acceptance through the same
 * manager, and the all-members row hands groupId on to DinnerPersonListActivity, so groupId is the
 * state that every request and every navigation shares.
 */
package com.beldatia.im.activity.dinner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.DinnerGridAdapter;
import com.beldatia.im.libapi.pojo.SceneInfoResponseEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.society.ResponseSceneInvitePost;
import com.beldatia.im.libmanager.manager.impl.DinnerManagerImpl;
import com.beldatia.im.libmanager.uiinterface.DinnerUI;
import com.beldatia.im.libmanager.uiinterface.ResponseSceneInviteUI;

public class DinnerActivity extends AlaTopBarBaseActivity implements DinnerUI, ResponseSceneInviteUI {
    private ImageView logo;
    private TextView name;
    private TextView nameTag;
    private TextView tagName1;
    private TextView tagName2;
    private TextView tagName3;
    private TextView tagName4;
    private TextView tagName5;
    private TextView tvDesc;
    private View allPerson;
    private Button joinBtn;
    private GridView gridView;

    private DinnerGridAdapter adapter;
    /**
     * Same literal as DinnerPersonListActivity.EXTRA_GROUP_ID, so a caller can start this screen
     * using that public constant.
     */
    private final static String EXTRA_GROUP_ID = "extra_group_id";
    /**
     * Default that holds only until initExtras runs; Bundle.getString returns null when the extra
     * is absent, so the "0" is then replaced by null.
     */
    private String groupId = "0";

    private DinnerManagerImpl manager;

    @Override
    public String getStatName() {
        return "约饭活动";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        groupId = extras.getString(EXTRA_GROUP_ID);
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        ((TopBarBackTitleAdapter) topBarAdapter).setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dinner;
    }

    @Override
    public void initViews() {
        super.initViews();

        logo = (ImageView) mainContent.findViewById(R.id.iv_logo);
        name = (TextView) mainContent.findViewById(R.id.tv_name);
        nameTag = (TextView) mainContent.findViewById(R.id.tv_tag);
        tagName1 = (TextView) mainContent.findViewById(R.id.tv_tag1_name);
        tagName2 = (TextView) mainContent.findViewById(R.id.tv_tag2_name);
        tagName3 = (TextView) mainContent.findViewById(R.id.tv_tag3_name);
        tagName4 = (TextView) mainContent.findViewById(R.id.tv_tag4_name);
        tagName5 = (TextView) mainContent.findViewById(R.id.tv_tag5_name);
        tvDesc = (TextView) mainContent.findViewById(R.id.tv_desc);
        allPerson = (View) mainContent.findViewById(R.id.layout_all_person);
        joinBtn = (Button) mainContent.findViewById(R.id.button_login);
        gridView = (GridView) mainContent.findViewById(R.id.grid);

        adapter = new DinnerGridAdapter(this);

        gridView.setAdapter(adapter);

        // Created before the request is issued and kept in a field so the join button can use it
        // later.
        manager = new DinnerManagerImpl(this);

    // The method name selects the server operation; the result comes back through onSuccess or
    // onFailure, since this activity is passed as the DinnerUI callback.
    DinnerPersonListPost dinnerPersonListPost = new DinnerPersonListPost();
        dinnerPersonListPost.setMethod("getSceneInfo");
        dinnerPersonListPost.setGroupId(groupId);
        manager.requestDinner(dinnerPersonListPost, this);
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

        allPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DinnerActivity.this,DinnerPersonListActivity.class);
                intent.putExtra(DinnerPersonListActivity.EXTRA_GROUP_ID,groupId);
                startActivity(intent);
                // Because this screen finishes, pressing back from the member list returns to
                // whatever opened it, not to this event.
                finish();
            }
        });

        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an acceptance of the scene invite for the current group; the reply is
                // delivered to onResponseSuccess.
                ResponseSceneInvitePost responseSceneInvitePost = new ResponseSceneInvitePost();
                responseSceneInvitePost.setGroupId(groupId);
                responseSceneInvitePost.setIsAgree(true);
                responseSceneInvitePost.setMethod("responseSceneInvite");
                responseSceneInvitePost.setType(0);
                manager.responseSceneInvite(responseSceneInvitePost,DinnerActivity.this);
            }
        });
    }

    @Override
    public void onSuccess(SceneInfoResponseEntity data) {
        // A null payload leaves every field showing whatever it showed before.
        if(data != null)
        {
            // Mapping is positional: name, event time, place name, total and pay mode go into tags
            // one to five, and then the description fills tvDesc.
            tagName1.setText(data.getName());
            tagName2.setText(data.getEventTime());
            tagName3.setText(data.getPlaceName());
            tagName4.setText(data.getTotal());
            tagName5.setText(data.getPayMode());
            tvDesc.setText(data.getDescription());
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResponseSuccess(Boolean data) {

    }
}

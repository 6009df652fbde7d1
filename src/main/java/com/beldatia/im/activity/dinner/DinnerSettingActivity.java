/*
 * Settings screen for a dinner group, offering two actions: open the full member list or leave the
 * scene. It reads the group id from the intent and sets up the grid adapter and the manager in
 * initViews. initListeners then binds the back arrow, the all-members row and the exit button.
 * Leaving is sent as a "leaveScene" request through the manager with this activity as the
 * ResponseSceneInviteUI callback, so the reply arrives in onResponseSuccess or onFailure. Nothing
 * is fetched when the screen opens.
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
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libmanager.manager.impl.DinnerManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ResponseSceneInviteUI;

public class DinnerSettingActivity extends AlaTopBarBaseActivity implements ResponseSceneInviteUI {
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
    private Button exitBtn;
    private GridView gridView;
    private DinnerGridAdapter adapter;
    private DinnerManagerImpl manager;

    /**
     * Same key text as the public constant in DinnerPersonListActivity, so either constant can be
     * used to pass the group id here.
     */
    private final static String EXTRA_GROUP_ID = "extra_group_id";
    private String groupId = "0";


    @Override
    public String getStatName() {
        return "约饭群设置";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // A missing extra makes getString return null, which replaces the "0" default and is then
        // sent with the leave request.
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
        return R.layout.activity_dinner_setting;
    }

    @Override
    public void initViews() {
        super.initViews();

        gridView = (GridView) mainContent.findViewById(R.id.grid);

        adapter = new DinnerGridAdapter(this);

        gridView.setAdapter(adapter);

        allPerson = (View) mainContent.findViewById(R.id.layout_all_person);
        exitBtn = (Button) mainContent.findViewById(R.id.button_exit);
        // The manager is kept for the exit button's click, so initListeners has to run after
        // initViews.
        manager = new DinnerManagerImpl(this);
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
                Intent intent = new Intent(DinnerSettingActivity.this,DinnerPersonListActivity.class);
                intent.putExtra(DinnerPersonListActivity.EXTRA_GROUP_ID,groupId);
                startActivity(intent);
                // Finishing here means back from the member list skips this settings screen.
                finish();
            }
        });

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A DinnerPersonListPost carries the leave request; only the group id and the
                // method name are set on it.
                DinnerPersonListPost dinnerStartPost = new DinnerPersonListPost();
                dinnerStartPost.setGroupId(groupId);
                dinnerStartPost.setMethod("leaveScene");
                manager.leaveScene(dinnerStartPost,DinnerSettingActivity.this);
            }
        });
    }


    @Override
    public void onResponseSuccess(Boolean data) {

    }

    @Override
    public void onFailure() {

    }
}

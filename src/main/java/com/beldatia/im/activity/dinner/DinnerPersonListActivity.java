/*
 * Lists the members of a dinner group. initExtras takes the group id, and initViews attaches an
 * empty list adapter and asks the manager for the "getGroupMemberInfo" result with this activity
 * as the callback. onSuccess then pushes the returned member list into the adapter, while the back
 * arrow only finishes the screen.
 */
package com.beldatia.im.activity.dinner;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.DinnerPersonListAdapter;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libmanager.manager.impl.DinnerManagerImpl;
import com.beldatia.im.libmanager.uiinterface.DinnerPersonListUI;

public class DinnerPersonListActivity extends AlaTopBarBaseActivity implements DinnerPersonListUI {
    private ListView listView;
    private DinnerPersonListAdapter adapter;
    private DinnerManagerImpl manager;

    /**
     * Public so DinnerActivity and DinnerSettingActivity can pass the group id under this key.
     */
    public final static String EXTRA_GROUP_ID = "extra_group_id";
    private String groupId = "0";

    @Override
    public String getStatName() {
        return "全部饭友";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // If the extra is missing, getString yields null and overwrites the "0" default, and that
        // null is what gets set on the member request.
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
        return R.layout.activity_dinner_person_list;
    }

    @Override
    public void initViews() {
        super.initViews();

        listView = (ListView) mainContent.findViewById(R.id.list_view_line);
        adapter = new DinnerPersonListAdapter(this);
        listView.setAdapter(adapter);
        manager = new DinnerManagerImpl(this);
        // Sent as soon as the views exist, so the list fills in asynchronously after the screen
        // appears.
        DinnerPersonListPost dinnerStartPost = new DinnerPersonListPost();
        dinnerStartPost.setMethod("getGroupMemberInfo");
        dinnerStartPost.setGroupId(groupId);
        manager.requestListDinnerPerson(dinnerStartPost,this);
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
    }

    @Override
    public void onSuccess(GroupMemberInfoListResponseEntity data) {
        // Null data or an empty member list leaves the adapter unchanged, so a later empty
        // response never clears a list that is already shown.
        if(data != null && MiscUtils.isNotEmpty(data.getGroupMemberInfoList())){
            adapter.update(data.getGroupMemberInfoList());
        }
    }

    @Override
    public void onFailure() {

    }
}

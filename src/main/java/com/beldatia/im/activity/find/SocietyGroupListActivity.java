/*
 * Lists the societies of the user named by the targetOpenimId extra, loading pages from
 * FindManagerImpl, with results coming back through the SocietyGroupUI callbacks. afterViews sends
 * page 1 with timestamp "0" and keeps that final post for the scroll listener, which asks for
 * currentPage + 1 when the list stops at its last row. The loadingMore flag blocks further scroll
 * requests until onSuccess, loadSuccessMore or onSocietyFailure clears it. Tapping a society opens
 * its tribe chat when Utils.containGroupSocietyOpenImId accepts its group id, and
 * SocietyCardActivity otherwise.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.GroupsSocietyAdapter;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUI;
import com.beldatia.im.util.Utils;

public class SocietyGroupListActivity extends AlaTopBarBaseActivity implements SocietyGroupUI {


    private GroupsSocietyAdapter adapter;

    /**
     * Read from the "targetOpenimId" extra and sent unchanged; it is null when the extra is
     * absent.
     */
    private String targetOpenimId;

    //当前已经滑到的页数
    private int currentPage = 1;

    /**
     * Set just before a next-page request and cleared in every callback, so scrolling starts no
     * new page request while one is pending.
     */
    private boolean loadingMore = false;

    private ListView listView;

    private FindManagerImpl manager;

    private View loadingView;

    private TextView text;

    @Override
    public String getStatName() {
        return "社群列表";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_groups;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        // The top bar view is looked up from this layout by id before the adapter is attached to
        // it.
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        targetOpenimId = extras.getString("targetOpenimId");
    }

    @Override
    public void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.list_view);
        loadingView = mainContent.findViewById(R.id.layout_loading);
        text = (TextView) findViewById(R.id.tv_not);
    }

    @Override
    public void afterViews() {
        super.afterViews();
        Utils.startLoadingAnimation(loadingView);
        // The manager and adapter are created here, so the listeners registered below and the
        // callbacks all depend on afterViews having run.
        manager = new FindManagerImpl(this);
        adapter = new GroupsSocietyAdapter(this, false);
        listView.setAdapter(adapter);
        // Declared final so the anonymous scroll listener can reuse it; after this only its page
        // number changes.
        final GroupSocietyPost post = new GroupSocietyPost();
        post.setTimestamp("0");
        post.setPageNo(1);
        post.setTargetOpenimId(targetOpenimId);
        manager.getSocietyList(post, this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // 滑到底部时加载下一页
                        if (!loadingMore && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            // With currentPage 2, this requests page 3 and blocks further scroll
                            // loads until a callback arrives.
                            loadingMore = true;
                            post.setPageNo(currentPage + 1);
                            manager.getSocietyList(post, SocietyGroupListActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupSocietyEntity entity = (GroupSocietyEntity) parent.getAdapter().getItem(position);
                // The chat branch parses the group id with Long.valueOf, so it needs a numeric id.
                if (Utils.containGroupSocietyOpenImId(entity.getOpenimGroupId())) {
                    long tribeId = Long.valueOf(entity.getOpenimGroupId());
                    Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
                    String name = entity.getName();
                    intent.putExtra("extraTribeId", tribeId);
                    intent.putExtra("conversationType",
                            YWConversationType.Tribe.getValue());
                    // A name of four characters or fewer opens nothing. A longer name loses its
                    // first four characters for the chat title, so a 10-character name shows its
                    // last 6.
                    if (MiscUtils.isEmpty(name) || name.length() <= 4) {
                        return;
                    }
                    intent.putExtra("chat_top_bar_name", name.substring(4));
                    intent.putExtra("extra_chat_type", "004");
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(SocietyGroupListActivity.this, SocietyCardActivity.class);
                    intent1.putExtra("EXTRAS_GROUP_ID", entity.getOpenimGroupId());
                    startActivity(intent1);
                }
            }
        });
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocietyGroupListActivity.this.finish();
                // The slide animation is applied right after finishing, for the exit transition.
                SocietyGroupListActivity.this.overridePendingTransition(R.anim.leftin_translate,
                        R.anim.rightout_translate);
            }
        });

    }

    @Override
    public void onSuccess(FetchMoreResponse<GroupSocietyListEntity> data) {
        Utils.stopLoadingAnimation(loadingView);
        loadingMore = false;
        // A null or empty list clears the rows and shows the tv_not text; otherwise the rows are
        // replaced, currentPage is updated and the text is hidden.
        if (data == null || !MiscUtils.isNotEmpty(data.getData().getSocietyInfoList())) {
            adapter.clean();
            text.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(data.getData().getSocietyInfoList());
            currentPage = data.getPageNo();
            adapter.notifyDataSetChanged();
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadSuccessMore(FetchMoreResponse<GroupSocietyListEntity> data) {
        Utils.stopLoadingAnimation(loadingView);
        loadingMore = false;
        // An empty page leaves currentPage unchanged, so the next bottom scroll asks for the same
        // page again.
        if (data != null && MiscUtils.isNotEmpty(data.getData().getSocietyInfoList())) {
            currentPage = data.getPageNo();
            adapter.appendData(data.getData().getSocietyInfoList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSocietyFailure() {
        // A failure only stops the animation and clears loadingMore so scrolling can retry; rows
        // and text visibility are left as they were.
        Utils.stopLoadingAnimation(loadingView);
        loadingMore = false;
    }
}

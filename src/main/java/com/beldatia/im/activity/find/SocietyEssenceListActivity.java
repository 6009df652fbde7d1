/*
 * Shows a society's essence posts, filtered by day, month or all, and loads them page by page from
 * FindManagerImpl, with results coming back through the SocietyEssenceListUI callbacks. afterViews
 * builds one shared SocietyEssenceListPost and sends the first request. The three period tabs
 * reset that post to page 1 with a new type, and stopping at the list bottom reuses it with
 * currentPage + 1. onSuccess replaces the rows and loadSuccessMore appends them, and both take
 * currentPage from the response, so the post, currentType and currentPage are shared by the
 * listeners and callbacks. Tapping a row opens SocietyEssenceDetailActivity for that post's group
 * and message.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.SocietyEssenceListAdapter;
import com.beldatia.im.libapi.pojo.SocietyEssenceListEntity;
import com.beldatia.im.libapi.pojo.SocietyEssenceListItemEntity;
import com.beldatia.im.libapi.vo.society.SocietyEssenceListPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyEssenceListUI;
import com.beldatia.im.util.Utils;

public class SocietyEssenceListActivity extends AlaTopBarBaseActivity implements SocietyEssenceListUI{
    

    /**
     * Key of the intent extra read in initExtras, also reused as the key that carries a row's
     * group id to the detail screen.
     */
    public static final String EXTRA_SOCIETY_ID = "society_id";


    private ListView listView;

    private FindManagerImpl manager;

    private SocietyEssenceListAdapter adapter;

    private View loadingView;

    private String societyId;

    private TextView day, month, all;

    private TextView empty;

    /**
     * Created in afterViews and reused for every request; the scroll listener dereferences it, so
     * it is null until afterViews has run.
     */
    private SocietyEssenceListPost post;
    //获取的列表类型 1:以天为单位; 2:以月为单位 ;1:代表天,2:代表月,0:代表全部

    private int currentType = 1;
    //当前页
    private int currentPage = 1;

    @Override
    public String getStatName() {
        return "社群精华";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // A missing extra gives an empty string, which is still sent as the group id of every
        // request.
        societyId = extras.getString(EXTRA_SOCIETY_ID, "");
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        // The adapter is built and titled before being attached, so the top bar shows the stat
        // name as its title.
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_essence_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        listView = (ListView) mainContent.findViewById(R.id.list_view);
        empty = (TextView) mainContent.findViewById(R.id.tv_empty);
        day = (TextView) mainContent.findViewById(R.id.tv_day);
        month = (TextView) mainContent.findViewById(R.id.tv_month);
        all = (TextView) mainContent.findViewById(R.id.tv_all);
        loadingView = mainContent.findViewById(R.id.layout_loading);
        // The adapter and manager are created here so the listeners and afterViews can use them;
        // the manager is handed this activity on each request as the callback target.
        adapter = new SocietyEssenceListAdapter(this);
        listView.setAdapter(adapter);
        manager = new FindManagerImpl(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyBoard(v);
                finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Touch scrolling and flinging do nothing; only the idle state can trigger a
                    // load.
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    case SCROLL_STATE_FLING:

                        break;
                    // A page is requested only when scrolling stops with the last row visible:
                    // with 20 rows, last visible position 19 equals getCount() - 1 = 19.
                    // currentPage only changes when a response arrives, so until then each idle
                    // stop at the bottom sends the same page number.
                    case SCROLL_STATE_IDLE:
                        // 滑到底部时加载下一页
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            post.setPageNo(currentPage + 1);
                            // The type is reapplied from currentType so the next page matches the
                            // selected tab.
                            post.setType(currentType);
                            manager.getSocietyEssenceList(SocietyEssenceListActivity.this, post);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to SocietyEssenceListItemEntity; the null check skips rows
                // whose adapter item is null.
                SocietyEssenceListItemEntity entity = (SocietyEssenceListItemEntity) parent.getAdapter().getItem(
                        position);
                if (entity != null) {
                    Intent intent = new Intent(SocietyEssenceListActivity.this, SocietyEssenceDetailActivity.class);
                    // Concatenating with "" passes both ids as strings whatever their type; the
                    // detail screen receives the group id under EXTRA_SOCIETY_ID and the message
                    // id under "message_id".
                    intent.putExtra(SocietyEssenceListActivity.EXTRA_SOCIETY_ID, "" + entity.getOpenimGroupId());
                    intent.putExtra("message_id", "" + entity.getMessageId());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void afterViews() {
        super.afterViews();
        // The animation runs until one of the three callbacks stops it.
        Utils.startLoadingAnimation(loadingView);
        post = new SocietyEssenceListPost();
        post.setOpenimGroupId(societyId);
        // 1:代表天,2:代表月,0:代表全部
        post.setType(1);
        post.setPageNo(1);
        manager.getSocietyEssenceList(this, post);
        // The day tab starts selected to match the initial type 1.
        day.setSelected(true);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler sets currentType, resets to page 1, sends the request, selects
                // only its own tab, and clears the adapter so rows from the old period disappear
                // before the response arrives.
                currentType = 1;
                post.setType(1);
                post.setPageNo(1);
                manager.getSocietyEssenceList(SocietyEssenceListActivity.this,post);
                day.setSelected(true);
                month.setSelected(false);
                all.setSelected(false);
                adapter.clean();
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1:代表天,2:代表月,0:代表全部
                currentType =2;
                post.setType(2);
                post.setPageNo(1);
                manager.getSocietyEssenceList(SocietyEssenceListActivity.this,post);
                day.setSelected(false);
                month.setSelected(true);
                all.setSelected(false);
                adapter.clean();
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1:代表天,2:代表月,0:代表全部
                currentType =0;
                post.setType(0);
                post.setPageNo(1);
                manager.getSocietyEssenceList(SocietyEssenceListActivity.this,post);
                day.setSelected(false);
                month.setSelected(false);
                all.setSelected(true);
                adapter.clean();
            }
        });

    }

    @Override
    public void onSuccess(FetchMoreResponse<SocietyEssenceListEntity> essenceListEntity) {
        Utils.stopLoadingAnimation(loadingView);
        empty.setVisibility(View.GONE);
        // A null response or an empty essence list clears the rows and shows the empty text; when
        // the response is non-null, getData() is dereferenced.
        if (essenceListEntity == null || !MiscUtils.isNotEmpty(essenceListEntity.getData().getEssenceList())) {
            adapter.clean();
            empty.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(essenceListEntity.getData().getEssenceList());
            // With pageNo 1 in the response, the next bottom scroll asks for page 2.
            currentPage = essenceListEntity.getPageNo();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void loadSuccessMore(FetchMoreResponse<SocietyEssenceListEntity> data) {
        Utils.stopLoadingAnimation(loadingView);
        // An empty page appends nothing and leaves currentPage unchanged, so the next bottom
        // scroll asks for the same page again.
        if (data != null && MiscUtils.isNotEmpty(data.getData().getEssenceList())) {
            adapter.appendData(data.getData().getEssenceList());
            currentPage = data.getPageNo();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure() {
        Utils.stopLoadingAnimation(loadingView);
        // A failure only stops the animation and hides the empty text; existing rows and
        // currentPage stay as they were.
        empty.setVisibility(View.GONE);
    }
}

/*
 * Shows a pull-to-refresh list of dynamic posts whose content depends on the integer jumpTag from
 * the launching bundle: the whole feed, the user's own posts, another user's posts, or the detail
 * of one post. The overridden base-activity hooks split setup: initExtras picks mode and title,
 * initViews finds the views and fills the unread-message banner, afterViews creates the manager
 * and adapter and starts the first load, and initListeners wires taps, scrolling and pulls. Every
 * load goes through loadOrRefreshData, which hands this activity to the manager as callback; the
 * two onSuccess methods feed the adapter, and both failure callbacks end the refresh. isFirstLoad
 * and currentPage are shared by the pull, double-tap and result handlers and the callbacks, and
 * decide whether a page replaces the list or extends it.
 */
package com.beldatia.im.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.adapter.DynamicAdapter;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.DynamicPageEntity;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libmanager.manager.impl.DynamicManagerImpl;
import com.beldatia.im.libmanager.uiinterface.DynamicListUI;
import com.beldatia.im.libmanager.uiinterface.GetDynamicUI;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.util.DynamicUtils;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态界面，根据标记位决定显示什么内容
 */
public class DynamicActivity extends AlaBaseActivity implements DynamicListUI, View.OnClickListener, GetDynamicUI {
    private ImageButton topbarBack;//返回

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private DynamicManagerImpl manager;//业务逻辑
    private DynamicAdapter dynamicAdapter;
    /**
     * Holds the latest page from onSuccess, or the single post in detail mode; onSuccess swaps the
     * reference for the response's list instead of copying into it.
     */
    private List<DynamicEntity> contentList = new ArrayList<DynamicEntity>();

    /**
     * initExtras overwrites this default with bundle.getInt, which yields 0 for a missing key;
     * with 0 no title is set and loadOrRefreshData sends nothing.
     */
    private int jumpTag = 1;//1:所有动态列表，2我的动态，3他人的动态，4动态详情，默认1
    private Activity mContext = this;
    /**
     * Upper bound checked before a pull-up; starting at Integer.MAX_VALUE, the check in
     * onPullUpToRefresh lets the next page be requested.
     */
    private int totalPage = Integer.MAX_VALUE;

    /**
     * While true, onSuccess replaces the adapter content, scrolls to the top and may show the
     * empty view; the first non-empty page clears it, so later pages are merged through update.
     */
    private Boolean isFirstLoad = true;
    private String userId;//jumpTag=3用，就是当前查看谁的动态
    private String dynamicId;//jumpTag=4用，就是当前查看哪个动态
    private DynamicEntity dynamicEntity;//动态实体

    private TextView topbarTitle;
    private String title;
    private LinearLayout layoutMsg;
    private TextView numDynamicMsg;

    private ImageButton topbarOption;
    private RelativeLayout topBarLayout;
    private ImageButton topbarPublish;

    private View loadingView;

    /**
     * Request code for the publish screen; onActivityResult matches the literal 1000 together with
     * result code 1002.
     */
    private int requestCode = 1000;
    /**
     * Page number last reported by the server in onSuccess; a pull-up asks for this value plus
     * one.
     */
    private int currentPage = 1;
    /**
     * Fixed page number 1, passed whenever the list is loaded from the start.
     */
    private int firstLoad = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        jumpTag = bundle.getInt("jumpTag");
        if (jumpTag == 1) {
            title = "动态圈";//显示“动态圈”
        } else if (jumpTag == 2) {
            title = "我的动态";//显示“我的动态”
        } else if (jumpTag == 3) {
            userId = bundle.getString("userId");
            // Concatenating with an empty string turns a null userId into the text "null" instead
            // of failing.
            title = UserInfoHelper.getInstance().getNickByUserId(userId + "") + "的动态";//显示“xxx的动态”
        }else if(jumpTag == 4){
            title = "动态详情";//显示“动态详情”
            // Detail mode takes the post passed by the caller; if it is absent, dynamicId stays
            // null and loadOrRefreshData shows nothing.
            dynamicEntity = (DynamicEntity) bundle.getSerializable("dynamicEntity");
            if(dynamicEntity != null){
                dynamicId = dynamicEntity.getDynamicId();
            }
        }
    }

    @Override
    public void initTheme() {
        this.setTheme(R.style.AutonymTheme);
    }

    @Override
    public void initViews() {
        super.initViews();
        loadingView = findViewById(R.id.layout_loading);
        topBarLayout = (RelativeLayout) findViewById(R.id.layout_top_bar_dynamic);
        layoutMsg = (LinearLayout) findViewById(R.id.layout_dynamic_msg);
        topbarTitle = (TextView) findViewById(R.id.tv_topbar_title);
        // title must already have been set by initExtras; a null title leaves the bar text empty.
        topbarTitle.setText(title);
        numDynamicMsg = (TextView) findViewById(R.id.tv_dynamic_msg);
        topbarBack = (ImageButton) findViewById(R.id.imgbtn_topbar_back);
        topbarOption = (ImageButton) findViewById(R.id.imgbtn_topbar_option);
        topbarOption.setVisibility(View.INVISIBLE);
        topbarPublish = (ImageButton) findViewById(R.id.imgbtn_topbar_publish);
        //如果是他人的动态或者动态详情，则发布按钮不显示
        if (jumpTag == 3 || jumpTag == 4) {
            topbarPublish.setVisibility(View.INVISIBLE);
        }
        //PullToRefreshListView控件，提供上下拉刷新数据样式，需初始化操作
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.dynamic_list);
        pullToRefreshListView.setShowIndicator(true);
        pullToRefreshListView.setDisableLoadingImage(true);
        //设置该控件的刷新模式（此处设置为双向）
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        //取消在刷新时禁用滚动
        pullToRefreshListView.setDisableScrollingWhileRefreshing(false);
        pullToRefreshListView.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing));
        //得到加载的这个 refresh控件的实际list
        listView = pullToRefreshListView.getRefreshableView();

        if(jumpTag == 1||jumpTag ==2){
            // Unread interaction messages are counted from the push database; only the feed and
            // own-posts modes show the banner.
            int numMsg = PushDynamicMsgDb.getInstance().getAllInteractUnReadMsg().size();
            if(numMsg > 0){
                layoutMsg.setVisibility(View.VISIBLE);
                String strMsg = new String();
                // Counts above 99 are capped in the text: 120 unread shows "99+条动态消息", while 5
                // shows "5条动态消息".
                if(numMsg > 99)
                    strMsg = "99+条动态消息";
                else
                    strMsg = String.format("%d条动态消息",numMsg);
                numDynamicMsg.setText(strMsg);
            }else{
                layoutMsg.setVisibility(View.GONE);
            }
        }else
            layoutMsg.setVisibility(View.GONE);
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The manager has to exist before loadOrRefreshData, because modes 1 to 3 and the id
        // lookup in mode 4 all call it.
        manager = DynamicUtils.getDynamicManager(this);
        dynamicAdapter = new DynamicAdapter(this, jumpTag);
        listView.setAdapter(dynamicAdapter);
        // Started once here; mode 4 in loadOrRefreshData and every success and failure callback
        // stop it.
        Utils.startLoadingAnimation(loadingView);
        //初始化数据
        loadOrRefreshData(firstLoad);
    }
    //绑定事件监听器
    @Override
    public void initListeners() {
        super.initListeners();
        // A double tap on the top bar reloads from page 1 through the onDoubleClick listener.
        topBarLayout.setOnTouchListener(new onDoubleClick());
        topbarBack.setOnClickListener(this);
        topbarPublish.setOnClickListener(this);
        //ListView的滑动监听器实现类
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 最后一个item显示出来时（或列表不满一屏）视为在底部，firstVisibleItem 第一个可见的item
                if( visibleItemCount == 0 || visibleItemCount == totalItemCount || (firstVisibleItem + visibleItemCount == totalItemCount) ){
                    //在底部时总是滚动到最新
                    if( listView.getTranscriptMode() != 2 )
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }else if( listView.getTranscriptMode() != 0 )
                    //不在底部取消转换模式
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
        });
        //设置下拉刷新以及上拉加载监听器
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh() {
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the flag makes onSuccess replace the list and jump to the top
                        // instead of merging the page.
                        isFirstLoad = true;
                        loadOrRefreshData(firstLoad);
                    }
                });
            }
            //上拉加载更多
            @Override
            public void onPullUpToRefresh() {
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next page is requested, and onSuccess then sets currentPage to the
                        // page number in the response.
                        if(currentPage <= totalPage){
                            loadOrRefreshData(currentPage + 1);
                        }else{
                            // With no page left to fetch, only the refresh indicator is closed and
                            // no request is sent.
                            pullToRefreshListView.onRefreshComplete(false,false);
                        }
                    }
                });
            }
        });
        // 点击进入动态消息列表
        layoutMsg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(DynamicActivity.this,DynamicMsgActivity.class);
                startActivity(intent);
                // The banner is hidden once opened; in this class only initViews makes it visible
                // again.
                layoutMsg.setVisibility(View.GONE);
            }
        });
    }

    //添加对点击事件的处理 ，v-被点击的控件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_topbar_back:
                // In own-posts mode the caller receives result code 1001 when the user leaves
                // through the back button.
                if(jumpTag == 2)
                    setResult(1001);
                finish();
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                break;
            case R.id.imgbtn_topbar_publish:
                //跳转到发布动态界面
                Intent intentPublish = new Intent(this, DynamicPublishActivity.class);
                //startActivityForResult有返回值
                startActivityForResult(intentPublish, requestCode);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Publishing reports 1002; whatever the current mode, the screen then becomes the whole
        // feed and reloads page 1 with isFirstLoad set.
        if( requestCode == 1000 && resultCode == 1002){
            isFirstLoad = true;
            jumpTag = 1;
            topbarTitle.setText("动态圈");//显示“动态圈”
            // The new mode-1 adapter reaches the list only when onSuccess calls
            // listView.setAdapter for a non-empty page.
            dynamicAdapter = new DynamicAdapter(this, jumpTag);
            loadOrRefreshData(firstLoad);
        }
    }

    /**
     * The parameter shadows the field. Callers pass firstLoad for a fresh load or currentPage + 1
     * for the next page. Mode 2 sends an empty user id and mode 3 sends the viewed user.
     * Mode 4 ignores paging: it shows the passed entity without a request, later fetches by id,
     * and does nothing if neither is set.
     */
    private void loadOrRefreshData(int currentPage) {
        if (jumpTag == 1) {
            // Feed mode sends an empty string and "0" beside the page number.
            DynamicListPost param = DynamicUtils.getAllDynamicParams("",currentPage,"0");
            manager.requestList(param, this);
        } else if (jumpTag == 2) {
            GetDynamicByIdParams params = DynamicUtils.getDynamicByIdParams(currentPage,"");
            manager.getFriendsDynamicByFriendId(params, this);
        } else if (jumpTag == 3) {
            GetDynamicByIdParams params = DynamicUtils.getDynamicByIdParams(currentPage,userId+"");
            manager.getFriendsDynamicByFriendId(params, this);
        }else if(jumpTag == 4){
            // Detail mode replaces the list with the passed post and then drops the reference, so
            // a later pull or double tap fetches the post again by dynamicId.
            if(dynamicEntity != null){
                if(MiscUtils.isNotEmpty(contentList))
                    contentList.clear();
                contentList.add(dynamicEntity);
                dynamicEntity = null;
                dynamicAdapter.updateAll(contentList, currentPage);
            }else if(MiscUtils.isNotEmpty(dynamicId)){
                manager.getDynamic(dynamicId,this);
            }
            // The animation stops at once in detail mode, before any getDynamic answer arrives.
            Utils.stopLoadingAnimation(loadingView);
        }
    }

    @Override
    public void onSuccess(DynamicPageEntity response) {
        Utils.stopLoadingAnimation(loadingView);
        //所有动态列表、我的动态、他人的动态
        if (response != null) {
            // Both fields are replaced even when the page is empty, so currentPage follows the
            // server's page number.
            contentList = response.getDynamicList();
            currentPage = response.getPageNo();
        }

        if (response!=null&&MiscUtils.isNotEmpty(contentList)) {
            //初次加载数据
            if( isFirstLoad ) {
                dynamicAdapter.updateAll(contentList,currentPage);
                listView.setAdapter(dynamicAdapter);
                listView.setSelection(0);
                isFirstLoad = false;
            }else{
                // Later pages go through adapter.update, and the returned position moves one
                // further if the page has more items after it. Example: a page of 10 with position
                // 3 selects 4; with position 9 it stays 9.
                int position = dynamicAdapter.update(contentList,currentPage);
                listView.setAdapter(dynamicAdapter);
                if(contentList.size() - 1 > position)
                    position ++;
                listView.setSelection(position);
            }
        }else if(isFirstLoad){
            View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty_dynamic, null);
            TextView tvFirst = (TextView)empty.findViewById(R.id.tv_first);
            TextView tvSecond = (TextView)empty.findViewById(R.id.tv_second);
            if( jumpTag == 3){
                tvFirst.setText("这个家伙比较懒，");
                tvSecond.setText("还没有发布任何动态呢~");
            }else{
                tvFirst.setText("你还没有任何动态，");
                tvSecond.setText("点击右上角发布给世界打个招呼吧~");
            }
            ViewGroup parent = (ViewGroup) listView.getParent();
            // Any earlier empty view is removed before a new one is added, so repeated empty
            // reloads do not stack views in the parent.
            if(listView.getEmptyView() != null)
                parent.removeView(listView.getEmptyView());
            parent.addView(empty);
            listView.setEmptyView(empty);
        }
        // Every success path ends the pull indicator here.
        pullToRefreshListView.onRefreshComplete(false,false);
    }

    @Override
    public void onFailure() {
        // A failed page load always shows a toast, unlike the single-post failure below, which is
        // silent for most codes.
        pullToRefreshListView.onRefreshComplete(false,false);
        Utils.stopLoadingAnimation(loadingView);
        UIUtils.showToast("加载失败");
    }

    /**
     * Counts ACTION_DOWN events on the top bar: the first stores a time, the second compares it,
     * and after the second the counter and both times are reset whether or not a reload ran.
     */
    class onDoubleClick implements View.OnTouchListener{
        int count = 0;
        long firClick = 0;
        long secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                count ++;
                if(count == 1){
                    firClick = (int)System.currentTimeMillis();
                }else if(count == 2){
                    secClick = (int)System.currentTimeMillis();
                    // Example: downs at t and t + 600 ms reload page 1; downs at t and t + 1500 ms
                    // do not, and the next down counts as a first tap again.
                    if(secClick - firClick < 1000){
                        AlaConfig.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isFirstLoad = true;
                                loadOrRefreshData(firstLoad);
                            }
                        });
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }
            }
            //监听器将事件消费掉，系统默认的滚动、点击等动作无法触发。
            return true;
        }
    }

    @Override
    public void onSuccess(DynamicEntity response) {
        Utils.stopLoadingAnimation(loadingView);
        // The answer of getDynamic replaces the list with this one post; currentPage is passed on
        // unchanged.
        if (MiscUtils.isNotEmpty(contentList))
            contentList.clear();
        contentList.add(response);
        dynamicAdapter.updateAll(contentList,currentPage);
        pullToRefreshListView.onRefreshComplete(false, false);
    }

    @Override
    public void onFailure(ApiException apiException) {
        pullToRefreshListView.onRefreshComplete(false,false);
        Utils.stopLoadingAnimation(loadingView);
        // Code 6010 shows the deleted-post message; any other failure code only stops the refresh
        // and the animation.
        if(apiException.getCode() == 6010){
            UIUtils.showToast(mContext.getString(R.string.dynamic_is_deleted));
        }
    }

}

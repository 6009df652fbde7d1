/*
 * Hosts the home screen's five tab fragments in one container and switches between them through
 * change2Tab, on tab-bar clicks or calls from other code. The TABS and TAB_FRAGMENTS arrays are
 * index-aligned, and each tab string serves as both the FragmentManager tag and the view tag
 * looked up in the tab bar. initViews registers the activity with DataCenter, which then calls
 * update, and onDestroy unregisters it. afterViews opens the find tab and shows the small floating
 * window, then runs the guide, update-check and push start-up steps.
 */
package com.beldatia.im.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import com.beldatia.alacore.base.AlaBaseHomeActivity;
import com.beldatia.alacore.update.UpdateCenter;
import com.beldatia.im.DataCenter;
import com.beldatia.im.R;
import com.beldatia.im.fragment.Line.LineSocietyFragment;
import com.beldatia.im.fragment.MineFragment;
import com.beldatia.im.entity.CustomStartDinnerMsg;
import com.beldatia.im.fragment.SceneFragment;
import com.beldatia.im.fragment.find.FindFragment;
import com.beldatia.im.fragment.friend.FriendFragment;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.push.PushManager;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FloatWindowManager;

import java.util.Observable;
import java.util.Observer;

/**
 * 主页：场景、发现、沟通、好友、我的五个标签页。
 * Tabs are switched from the tab bar at the bottom or from the floating window
 * (FloatWindowManager), whose bubble shows over the tabs; a long press on the bubble hides it
 * (FloatWindowSmallView calls showTabHost(true)). Tab tags equal the android:tag values of the
 * tab bar's views and of the icons in view_float_window_big.
 * It observes DataCenter: a dinner started in StartDinnerActivity is posted as a 约饭卡 (custom
 * message, type 1005) to the dinner's OpenIM tribe.
 */
public class HomeTabsFragmentActivity extends AlaBaseHomeActivity implements Observer {

    public static final String TAB_SCENE = "scene";
    public static final String TAB_FIND = "find";
    public static final String TAB_COMMUNICATION = "communication";
    public static final String TAB_FRIEND = "friend";
    public static final String TAB_MINE = "mine";

    /**
     * Index i here must match index i in TAB_FRAGMENTS, because change2Tab instantiates
     * TAB_FRAGMENTS[i] for TABS[i].
     */
    private static final String[] TABS = {TAB_SCENE, TAB_FIND, TAB_COMMUNICATION, TAB_FRIEND, TAB_MINE};
    private static final Class<?>[] TAB_FRAGMENTS = {SceneFragment.class, FindFragment.class,
            LineSocietyFragment.class, FriendFragment.class, MineFragment.class};

    private View tabBar;
    private String currentTabTag;
    private FloatWindowManager floatWindowManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_tabs;
    }

    @Override
    public void initViews() {
        tabBar = findViewById(R.id.layout_tab_bar);
        floatWindowManager = new FloatWindowManager(this, (FrameLayout) findViewById(R.id.layout_home_root));
        DataCenter.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the Observable would keep a reference to the destroyed activity and keep
        // calling update on it.
        DataCenter.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes every DataCenter notification carries an android.os.Message; only the
        // dinner-start event is handled and all others are ignored.
        Message msg = (Message) data;
        if (msg.what == DataCenter.MSG_DINNER_START_EVENT) {
            // 约饭卡发到约饭群
            CustomStartDinnerMsg card = (CustomStartDinnerMsg) msg.obj;
            // The card's group id must be a numeric string; it is the tribe id used to find or
            // create the conversation.
            long tribeId = Long.valueOf(card.getContent().getOpenimGroupId());
            IYWConversationService service = LoginHelper.getInstance().getIMKit().getIMCore().getConversationService();
            YWConversation conversation = service.getTribeConversation(tribeId);
            // No local conversation exists yet for this tribe, so one is created before sending.
            if (conversation == null) {
                conversation = service.getConversationCreater().createTribeConversation(tribeId);
            }
            YWMessageBody body = new YWMessageBody();
            body.setSummary("[约饭卡]");
            body.setContent(JSONObject.toJSONString(card));
            // Sends the card as a tribe custom message whose content is the card serialised to
            // JSON, with no result callback.
            conversation.getMessageSender().sendMessage(YWMessageChannel.createTribeCustomMessage(body), 120L, null);
        }
    }

    @Override
    public void initListeners() {
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change2Tab((String) v.getTag());
            }
        };
        // Every tag needs a matching view in the tab bar, or findViewWithTag returns null here.
        for (String tag : TABS) {
            tabBar.findViewWithTag(tag).setOnClickListener(tabClick);
        }
    }

    @Override
    public void afterViews() {
        // change2Tab also sets currentTabTag, which stays null until this runs.
        change2Tab(TAB_FIND);
        floatWindowManager.showSmallWindow();
        GuideActivity.showGuidePage(this, GuideActivity.GUIDE_PAGE_FLOAT_VIEW);
        UpdateCenter.getInstance().onApplicationStart(this);
        // 自动登录时不经过登录页，推送在这里初始化（登录页自己初始化过的再初始化一次只是多注册一个接收器）
        PushManager.getInstance().doInit();
    }

    /**
     * 当前标签页的 tag
     */
    public String getCurrentTabTag() {
        return currentTabTag;
    }

    /**
     * 切换到 tag 对应的标签页：其余标签页的界面卸下，首次进入的标签页新建
     */
    public void change2Tab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // For tag find, scene, communication, friend and mine are detached if present, and find is
        // added on its first visit and reattached afterwards. A tag not in TABS detaches every
        // fragment and selects no tab view, yet still becomes currentTabTag.
        for (int i = 0; i < TABS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TABS[i]);
            if (!TABS[i].equals(tag)) {
                if (fragment != null) {
                    // Detach tears down the view but keeps the fragment in the manager, so the tag
                    // lookup finds it on the next switch.
                    transaction.detach(fragment);
                }
            } else if (fragment == null) {
                transaction.add(R.id.real_tab_content, Fragment.instantiate(this, TAB_FRAGMENTS[i].getName()), tag);
            } else {
                transaction.attach(fragment);
            }
            tabBar.findViewWithTag(TABS[i]).setSelected(TABS[i].equals(tag));
        }
        // Runs the transaction synchronously, so the fragment is in place when this returns, and
        // does not throw after state is saved.
        transaction.commitNowAllowingStateLoss();
        currentTabTag = tag;
        // The communication guide is requested on every switch to that tab.
        if (TAB_COMMUNICATION.equals(tag)) {
            GuideActivity.showGuidePage(this, GuideActivity.GUIDE_PAGE_COMMUNICATION);
        }
    }

    /**
     * 显示或隐藏底部标签栏
     */
    public void showTabHost(boolean show) {
        tabBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 扫一扫（IntentIntegrator 以本页为宿主）的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.qrScanResult(this, requestCode, resultCode, data);
    }
}

package com.beldatia.im.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.beldatia.alacore.base.AlaBaseHomeActivity;
import com.beldatia.alacore.update.UpdateCenter;
import com.beldatia.im.R;
import com.beldatia.im.fragment.Line.LineSocietyFragment;
import com.beldatia.im.fragment.MineFragment;
import com.beldatia.im.fragment.SceneFragment;
import com.beldatia.im.fragment.find.FindFragment;
import com.beldatia.im.fragment.friend.FriendFragment;
import com.beldatia.im.push.PushManager;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FloatWindowManager;

/**
 * 主页：场景、发现、沟通、好友、我的五个标签页。
 * Tabs are switched either from the tab bar or from the floating window (FloatWindowManager). The
 * floating bubble and the tab bar take turns: at start the bubble shows and the tab bar is hidden;
 * a long press on the bubble brings the tab bar back (showTabHost(true)), and a long press on the
 * tab bar hides it and shows the bubble again. Tab tags equal the android:tag values of the icons
 * in view_float_window_big.
 */
public class HomeTabsFragmentActivity extends AlaBaseHomeActivity {

    public static final String TAB_SCENE = "scene";
    public static final String TAB_FIND = "find";
    public static final String TAB_COMMUNICATION = "communication";
    public static final String TAB_FRIEND = "friend";
    public static final String TAB_MINE = "mine";

    private FragmentTabHost mTabHost;
    private TabWidget mTabWidget;
    private FloatWindowManager floatWindowManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_tabs;
    }

    @Override
    public void initViews() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SCENE).setIndicator(getString(R.string.tab3)), SceneFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_FIND).setIndicator(getString(R.string.home_tab_find)), FindFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_COMMUNICATION).setIndicator(getString(R.string.home_tab_communication)), LineSocietyFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_FRIEND).setIndicator(getString(R.string.tab2)), FriendFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MINE).setIndicator(getString(R.string.home_tab_mine)), MineFragment.class, null);
        mTabWidget = mTabHost.getTabWidget();
        floatWindowManager = new FloatWindowManager(this, (FrameLayout) findViewById(R.id.layout_home_root));
    }

    @Override
    public void initListeners() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (TAB_COMMUNICATION.equals(tabId)) {
                    GuideActivity.showGuidePage(HomeTabsFragmentActivity.this, GuideActivity.GUIDE_PAGE_COMMUNICATION);
                }
            }
        });
        for (int i = 0; i < mTabWidget.getTabCount(); i++) {
            mTabWidget.getChildTabViewAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showTabHost(false);
                    return true;
                }
            });
        }
    }

    @Override
    public void afterViews() {
        mTabHost.setCurrentTabByTag(TAB_FIND);
        showTabHost(false);
        UpdateCenter.getInstance().onApplicationStart(this);
        // 自动登录时不经过登录页，推送在这里初始化（登录页自己初始化过的再初始化一次只是多注册一个接收器）
        PushManager.getInstance().doInit();
    }

    /**
     * 当前标签页的 tag
     */
    public String getCurrentTabTag() {
        return mTabHost.getCurrentTabTag();
    }

    /**
     * 切换到 tag 对应的标签页
     */
    public void change2Tab(String tag) {
        mTabHost.setCurrentTabByTag(tag);
    }

    /**
     * 显示或隐藏底部标签栏；隐藏时显示悬浮小窗代替它
     */
    public void showTabHost(boolean show) {
        mTabWidget.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            floatWindowManager.showSmallWindow();
            GuideActivity.showGuidePage(this, GuideActivity.GUIDE_PAGE_FLOAT_VIEW);
        }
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

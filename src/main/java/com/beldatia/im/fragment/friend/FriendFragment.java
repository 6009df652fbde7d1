/*
 * Hosts a friend list and a group list as two ViewPager pages under a top bar with search and menu
 * icons, with two radio buttons acting as tabs. Each tab has its own indicator bar. setRadioButton
 * is the single place that sets both buttons and both bars. It is called from the button clicks,
 * from the page-change listener and once during setup, so the tab state follows the page however
 * the page was changed.
 */
package com.beldatia.im.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.im.R;
import com.beldatia.im.activity.GuideActivity;
import com.beldatia.im.activity.SearchActivity;
import com.beldatia.im.adapter.friendsTab.MyFragmentPagerAdapter;
import com.beldatia.im.interfaces.OnFragmentInteractionListener;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;

public class FriendFragment extends AlaBaseFragment implements OnFragmentInteractionListener {

    private RadioButton friend;
    private RadioButton group;
    private ViewPager viewPager;// 页卡内容
    private ArrayList<Fragment> fragmentList;// Tab页面列表
    private ImageView topBarLeft;
    private ImageView topBarRight;
    private TextView  topBarCenter;
    private View topBar;

    private TextView tvFriendScrollBar;
    private TextView tvGroupScrollBar;

    @Override
    public String getStatName() {
        return getResources().getString(R.string.tab2);
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend;
    }

    @Override
    public void initViews() {

        topBar      = contentView.findViewById(R.id.layout_top_bar);
        topBarLeft  = (ImageView) contentView.findViewById(R.id.iv_search);
        topBarRight = (ImageView) contentView.findViewById(R.id.iv_right);
        topBarCenter = (TextView) contentView.findViewById(R.id.tv_center);
        topBarCenter.setText("好友");

        tvFriendScrollBar = (TextView) contentView.findViewById(R.id.bar_text1);
        tvGroupScrollBar  = (TextView) contentView.findViewById(R.id.bar_text2);

        group  = (RadioButton) contentView.findViewById(R.id.radionbtn_group);
        friend = (RadioButton) contentView.findViewById(R.id.radionbtn_friend);

        viewPager = (ViewPager) contentView.findViewById(R.id.friends_viewpager);
        // The list order fixes the page index: 0 is friends and 1 is groups, matching the two
        // positions setRadioButton handles.
        fragmentList = initFragmentList();

        // 给ViewPager设置适配器
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        // This is called by hand because the page listener is added only on the next step, so
        // selecting page 0 above fires no callback.
        setRadioButton(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }

    private ArrayList<Fragment> initFragmentList(){

        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        Fragment friendFragment = new TabFriendFragment();
        Fragment groupsFragment = TabGroupFragment.newInstance(0);

        fragmentList.add(friendFragment);
        fragmentList.add(groupsFragment);

        return fragmentList;
    }

    /**
     * Sets the check state of both buttons explicitly, since no shared group listener unchecks the
     * other one, and shows only the selected tab's bar. For example, position 1 checks group,
     * unchecks friend and hides the friend bar. Positions other than 0 and 1 change nothing.
     */
    private void setRadioButton(int position){

        if(position == 0){
            friend.setChecked(true);
            group.setChecked(false);
            tvFriendScrollBar.setVisibility(View.VISIBLE);
            tvGroupScrollBar.setVisibility(View.GONE);
        }else if (position == 1){

            friend.setChecked(false);
            group.setChecked(true);
            tvFriendScrollBar.setVisibility(View.GONE);
            tvGroupScrollBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {

        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the page actually changes, onPageSelected calls setRadioButton again with the
                // same position, which yields the same state.
                viewPager.setCurrentItem(0);
                setRadioButton(0);
            }
        });

        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
                setRadioButton(1);
            }
        });

        topBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        topBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored to the right top-bar icon and needs the host activity.
                Utils.showMenuWindow(topBarRight, getActivity());
            }
        });
    }

    @Override
    public void afterViews() {
        // This uses getActivity(), so it relies on the fragment being attached when afterViews
        // runs.
        GuideActivity.showGuidePage(getActivity(), 3);
    }

    @Override
    public void onFragmentInteraction(String id) {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, swiping from friends to groups gives position 1. The group button is
            // checked and only the group bar stays visible.
            viewPager.setCurrentItem(position);
            setRadioButton(position);
        }

    }
}

/*
 * Hosts two list fragments in a ViewPager and keeps a two-button radio group in step with it both
 * ways: checking a button moves the pager, and selecting a page checks the matching button. Page
 * 0, LineSocietyListFragment, pairs with radioBtnToDay, and page 1, LineInteractListFragment,
 * pairs with radioBtnMonth. initViews must run before initListeners, which builds the pager before
 * wiring any listener. The back icon finishes the host activity.
 */
package com.beldatia.im.fragment.Line;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.im.R;
import com.beldatia.im.adapter.friendsTab.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class LineSocietyFragment extends AlaBaseFragment {
    private ImageView ivBack;
    // 动态页面
    private RadioGroup findRadioGroup;
    private RadioButton radioBtnToDay;
    private RadioButton radioBtnMonth;
    private ViewPager mPager;// 页卡内容
    private ArrayList<Fragment> fragmentList;// Tab页面列表
    private int currIndex = 0;// 当前页卡编号

    @Override
    public int getLayoutId() {
        return R.layout.fragment_line_society;
    }

    @Override
    public void initViews() {
        findRadioGroup = (RadioGroup) contentView.findViewById(R.id.find_radiogroup);
        radioBtnToDay = (RadioButton) contentView.findViewById(R.id.radionbtn_today);
        radioBtnMonth = (RadioButton) contentView.findViewById(R.id.radionbtn_month);
        // 动态tab页
        mPager = (ViewPager) contentView.findViewById(R.id.find_viewpager);
        ivBack = (ImageView) contentView.findViewById(R.id.iv_back);
    }

    @Override
    public void initListeners() {
        // The pager and its adapter are set up first so that later setCurrentItem calls from the
        // radio listener have pages to move to.
        InitViewPager();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // This button is checked before the change listener is attached, so the initial selection
        // does not call setCurrentItem; InitViewPager has already put the pager on page 0.
        radioBtnToDay.setChecked(true);
        findRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // 今天
                    case R.id.radionbtn_today:
                        mPager.setCurrentItem(0);
                        break;
                    // 本月
                    case R.id.radionbtn_month:
                        mPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    @Override
    public void afterViews() {

    }

    public void InitViewPager() {
        // A new list and adapter are built on each call, and the order of the list sets the page
        // indices both listeners rely on.
        fragmentList = new ArrayList<Fragment>();
        LineSocietyListFragment societyListFragment = new LineSocietyListFragment();
        LineInteractListFragment interactListFragment  =new LineInteractListFragment();
        fragmentList.add(societyListFragment);
        fragmentList.add(interactListFragment);
        // 给ViewPager设置适配器
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Records the selected page and checks its radio button; positions other than 0 and 1
            // leave the buttons untouched.
            currIndex = position;
            switch (currIndex) {
                case 0:
                    radioBtnToDay.setChecked(true);
                    break;
                case 1:
                    radioBtnMonth.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }


}

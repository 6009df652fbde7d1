/*
 * Shows two swipeable pages, a day list and a month list, in a ViewPager and keeps a two-button
 * radio group in step with whichever page is visible. initViews looks up the views, and
 * initListeners then builds the pager and wires the sync in both directions, so initViews must run
 * first or the views used there are still null. Checking a button moves the pager, and swiping
 * calls onPageSelected, which checks the matching button.
 */
package com.beldatia.im.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.im.R;
import com.beldatia.im.adapter.friendsTab.MyFragmentPagerAdapter;
import com.beldatia.im.interfaces.OnFragmentInteractionListener;

import java.util.ArrayList;

public class FindSocietyFragment extends AlaBaseFragment implements View.OnClickListener, OnFragmentInteractionListener {

    private Context mContext;

    private ViewPager mPager;// 页卡内容
    private RadioGroup findRadioGroup;
    private RadioButton radioBtnToDay;// 当日热门
    private RadioButton radioBtnMonth;// 上月热门

    private ImageView ivBack;

    private ArrayList<Fragment> fragmentList;// Tab页面列表

    private int currIndex = 0;// 当前页卡编号

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_hotornew;
    }

    @Override
    public void initViews() {
        findRadioGroup = (RadioGroup) contentView
                .findViewById(R.id.find_radiogroup);
        radioBtnToDay = (RadioButton) contentView.findViewById(R.id.radionbtn_today);
        radioBtnMonth = (RadioButton) contentView.findViewById(R.id.radionbtn_month);
        mPager = (ViewPager) contentView.findViewById(R.id.find_viewpager);

        ivBack = (ImageView) contentView.findViewById(R.id.iv_back);
    }

    /**
     * 初始化Viewpager页
     */
    public void InitViewPager() {
        fragmentList = new ArrayList<Fragment>();
        Fragment dayHotFragment = new FindDayHotFragment();
        Fragment monthHotFragment = new FindMonthHotFragment();
        // The order of adding fixes the page index: 0 is the day page and 1 the month page, which
        // both the radio listener and onPageSelected rely on.
        fragmentList.add(dayHotFragment);
        fragmentList.add(monthHotFragment);

        // 给ViewPager设置适配器
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        mPager.addOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
    }



    @Override
    public void initListeners() {

        // The pager gets its adapter here rather than in initViews, so it has no pages until
        // listeners are being set up.
        InitViewPager();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // This is checked before the group listener is attached, so it calls no setCurrentItem.
        // The pager is already on page 0 from InitViewPager, so the two agree from the start.
        radioBtnToDay.setChecked(true);


        findRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button, and any other id is ignored. For
                // example, checking the month button moves the pager to page 1.
                switch (i) {
                    case R.id.radionbtn_today:
                        mPager.setCurrentItem(0);
                        break;

                    case R.id.radionbtn_month:
                        mPager.setCurrentItem(1);
                        break;
                }
            }
        });

    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void afterViews() {

    }

    @Override
    public void onFragmentInteraction(String id) {

    }

    @Override
    public void onClick(View view) {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageSelected(int position) {

            // currIndex keeps the last selected page. For example, swiping to page 1 checks the
            // month button, which fires the group listener and sets the pager to 1, the page
            // already shown.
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
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }

}

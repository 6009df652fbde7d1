/*
 * Guide screen that shows three images in an auto-scrolling pager with a circle page indicator.
 * Below them, an enter button and a register button both open LoginMainActivity, at step 0 and
 * step 1 respectively, and close this screen. On the first launch, meaning a launch count of 0,
 * the buttons start hidden and appear only while the last page is selected. On later launches they
 * stay visible throughout.
 */
package com.beldatia.im.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.im.R;
import com.beldatia.im.view.advert.AdvertEntity;
import com.beldatia.im.view.advert.AdvertPagerAdapter;
import com.beldatia.im.view.advert.AutoScrollViewPager;
import com.beldatia.im.view.advert.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 欢迎引导页
 */
public class WelcomeActivity extends AlaBaseActivity implements View.OnClickListener {

    private TextView tvEnter;
    private TextView tvRegister;
    private ArrayList<AdvertEntity> list;
    private View layoutBottom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        super.initViews();

        layoutBottom = findViewById(R.id.layout_bottom);
        // First launch hides the buttons until the user reaches the last guide page; later
        // launches show them at once.
        if (AlaConfig.getLaunchCount() == 0) {
            layoutBottom.setVisibility(View.GONE);
        } else {
            layoutBottom.setVisibility(View.VISIBLE);
        }
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvEnter.setOnClickListener(this);
        tvRegister.setOnClickListener(this);

        list = new ArrayList<AdvertEntity>();
        // i runs 1 to 3, giving three entries in order, each with its own guide drawable.
        for (int i = 1; i < 4; i++) {
            AdvertEntity advertEntity = new AdvertEntity();
            if (i == 1) {
                advertEntity.setImageRid(R.drawable.yindaoye_1);
            } else if (i == 2) {
                advertEntity.setImageRid(R.drawable.yindaoye_2);
            } else if (i == 3) {
                advertEntity.setImageRid(R.drawable.yindaoye_3);
            }
            list.add(advertEntity);
        }

        final AdvertPagerAdapter advertPagerAdapter = new AdvertPagerAdapter(WelcomeActivity.this, list);
        AutoScrollViewPager pager = (AutoScrollViewPager) findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        pager.setAdapter(advertPagerAdapter);
        pager.setCurrentItem(0);

        pager.startAutoScroll();

        int pageColor = getResources().getColor(R.color.advert_indicator_page_color);
        int radius = getResources().getDimensionPixelSize(R.dimen.advert_indicator_radius);

        indicator.setRadius(radius);
        indicator.setPageColor(pageColor);
        // The same color is given for page, fill and stroke.
        indicator.setFillColor(pageColor);
        indicator.setStrokeColor(pageColor);
        indicator.setViewPager(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only on the first launch does this toggle anything; on later launches the
                // buttons remain as initViews set them.
                if (AlaConfig.getLaunchCount() == 0) {
                    // The pager position is mapped through the adapter's getPosition and compared
                    // with getCount() - 1. For example, if getCount() is 3, the buttons show only
                    // when getPosition returns 2, and they hide again when the user swipes back.
                    if (advertPagerAdapter.getPosition(position) == advertPagerAdapter.getCount() - 1) {
                        layoutBottom.setVisibility(View.VISIBLE);
                    } else {
                        layoutBottom.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();
    }

    @Override
    public void onClick(View v) {
        if (v == tvEnter) {
            Intent intent = new Intent(this, LoginMainActivity.class);
            // Step 0 is sent for enter and step 1 for register; StartActivity uses step 4 for
            // accounts whose status is not 1.
            intent.putExtra("extra_intent_step", 0);
            startActivity(intent);
            // Placed after startActivity so the next screen slides in from the right while this
            // one slides out to the left.
            overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
            finish();
        } else if (v == tvRegister) {
            Intent intent = new Intent(this, LoginMainActivity.class);
            intent.putExtra("extra_intent_step", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
            finish();
        }
    }

}

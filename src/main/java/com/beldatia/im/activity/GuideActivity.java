/*
 * Full-screen, one-time tutorial overlays. showGuidePage checks a per-page boolean in the "Ala"
 * preferences and starts this activity with the page id as an extra only while that flag is still
 * at its default true. It then sets the flag to false at once, so each page is offered at most
 * once. initGuidePage draws the first image and needs guidePage, so initExtras must have run
 * before initViews. Each tap on the main view goes to clickGuidePage. It steps through multi-image
 * sequences for the find and society pages and finishes after one image for every other page.
 */
package com.beldatia.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class GuideActivity extends AlaBaseActivity {

    /**
     * Page ids are switch keys in initGuidePage, clickGuidePage, setHasShown and isFirstShow. A
     * new id needs a case in each one, or isFirstShow returns false and the page is never started.
     */
    public static final int GUIDE_PAGE_FIND = 0;
    public static final int GUIDE_PAGE_SOCIETY = 1;
    public static final int GUIDE_PAGE_IMPRESS = 2;
    public static final int GUIDE_PAGE_FRIEND = 3;
    public static final int GUIDE_PAGE_COMMUNICATION = 4;
    public static final int GUIDE_PAGE_MINE = 5;
    public static final int GUIDE_PAGE_ADD_TAG = 6;
    public static final int GUIDE_PAGE_FLOAT_VIEW = 7;

    public static final String EXTRA_GUIDE_PAGE = "GuideActivity.EXTRA_GUIDE_PAGE";

    private int guidePage;

    private View mainView;
    private ImageView imageGuide;

    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Counts how far a multi-image sequence has gone. initGuidePage resets it to 0, and
     * findGuidePage and societyGuidePage advance it by one on every call.
     */
    private int currentPage = 0;

    @Override
    public String getStatName() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        super.initViews();
        mainView = findViewById(R.id.main_view);
        imageGuide = (ImageView) findViewById(R.id.image_guide);
        imageGuide.setScaleType(ImageView.ScaleType.FIT_XY);
        // layoutParams is the image's own params object, so later addRule calls change its
        // placement directly. Rules are only ever added, so once ALIGN_PARENT_BOTTOM is set it
        // stays alongside CENTER_IN_PARENT.
        layoutParams = (RelativeLayout.LayoutParams) imageGuide.getLayoutParams();

        initGuidePage();
    }

    @Override
    public void initListeners() {
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGuidePage();
            }
        });
    }

    @Override
    public void initExtras(Bundle bundle) {
        super.initExtras(bundle);
        // bundle must be non-null. If the key is absent, getInt returns 0, which is
        // GUIDE_PAGE_FIND.
        guidePage = bundle.getInt(EXTRA_GUIDE_PAGE);
    }

    private void initGuidePage() {
        // Example for GUIDE_PAGE_FIND: this call shows the shake image and moves currentPage from
        // 0 to 1. Taps then show fm (1 to 2) and press (2 to 3), and the fourth tap finishes the
        // activity.
        currentPage = 0;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // An id outside 0 to 7 matches no case, so the image keeps whatever the layout gave it.
        switch (guidePage) {
            case GUIDE_PAGE_FIND:
                findGuidePage();
                break;

            case GUIDE_PAGE_SOCIETY:
                societyGuidePage();
                break;

            case GUIDE_PAGE_IMPRESS:
                imageGuide.setImageResource(R.drawable.guide_add_tag);
                imageGuide.setScaleType(ImageView.ScaleType.FIT_CENTER);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case GUIDE_PAGE_FRIEND:
                imageGuide.setImageResource(R.drawable.guide_contacts);
                break;

            case GUIDE_PAGE_COMMUNICATION:
                imageGuide.setImageResource(R.drawable.guide_communication);
                break;

            case GUIDE_PAGE_MINE:
                imageGuide.setImageResource(R.drawable.guide_impression);
                break;

            case GUIDE_PAGE_ADD_TAG:
                imageGuide.setImageResource(R.drawable.guide_tag);
                break;

            case GUIDE_PAGE_FLOAT_VIEW:
                imageGuide.setImageResource(R.drawable.guide_control);
                imageGuide.setScaleType(ImageView.ScaleType.FIT_CENTER);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
    }

    /**
     * Only the find and society pages advance on a tap. Every other page closes on the first tap.
     */
    private void clickGuidePage() {
        switch (guidePage) {
            case GUIDE_PAGE_FIND:
                findGuidePage();
                break;

            case GUIDE_PAGE_SOCIETY:
                societyGuidePage();
                break;

            default:
                finish();
                // overridePendingTransition(0, 0) right after finish suppresses the closing
                // animation, matching the no-animation flag used when the activity is started.
                overridePendingTransition(0, 0);
                break;
        }
    }

    private void findGuidePage() {
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageGuide.setScaleType(ImageView.ScaleType.FIT_XY);

        // Images are chosen by currentPage: 0 gives shake with CENTER_INSIDE, 1 gives fm, 2 gives
        // press aligned to the bottom, and 3 or more finishes.
        if (currentPage == 0) {
            imageGuide.setImageResource(R.drawable.guide_shake);
            imageGuide.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else if (currentPage == 1) {
            imageGuide.setImageResource(R.drawable.guide_fm);

        }else if (currentPage == 2) {
            imageGuide.setImageResource(R.drawable.guide_press);
            imageGuide.setScaleType(ImageView.ScaleType.FIT_CENTER);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        } else {
            finish();
            overridePendingTransition(0, 0);
        }

        // The counter also advances on the finishing branch, so any further call would still land
        // in the finish case.
        currentPage++;
    }

    private void societyGuidePage() {
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageGuide.setScaleType(ImageView.ScaleType.FIT_XY);

        // The society sequence has two images: like at 0 and history at 1. The third call, which
        // is the initial display plus two taps, finishes the activity.
        if (currentPage == 0) {
            imageGuide.setImageResource(R.drawable.guide_like);

        } else if (currentPage == 1) {
            imageGuide.setImageResource(R.drawable.guide_history);

        } else {
            finish();
            overridePendingTransition(0, 0);
        }

        currentPage++;
    }

    public static void showGuidePage(Activity currentActivity, int guidePage) {
        if (isFirstShow(guidePage)) {
            Intent intent = new Intent(currentActivity, GuideActivity.class);
            intent.putExtra(EXTRA_GUIDE_PAGE, guidePage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            currentActivity.startActivity(intent);
            // The flag is cleared as soon as the activity is started, not when the user dismisses
            // it. A guide left partway through is therefore not shown again.
            setHasShown(guidePage);
        }
    }

    /**
     * Writes false under the page's key in the "Ala" store. An unknown id writes nothing, so it
     * keeps reading as unseen in the store but is still never offered.
     */
    private static void setHasShown(int guidePage) {
        switch (guidePage) {
            case GUIDE_PAGE_FIND:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_find", false);
                break;

            case GUIDE_PAGE_SOCIETY:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_society", false);
                break;

            case GUIDE_PAGE_IMPRESS:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_impress", false);
                break;

            case GUIDE_PAGE_FRIEND:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_friend", false);
                break;

            case GUIDE_PAGE_COMMUNICATION:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_communication", false);
                break;

            case GUIDE_PAGE_MINE:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_mine", false);
                break;

            case GUIDE_PAGE_ADD_TAG:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_add_tag", false);
                break;

            case GUIDE_PAGE_FLOAT_VIEW:
                MiscUtils.setSharedPreferenceValue("Ala",
                        "__app_guide_float_view", false);
                break;
        }
    }

    /**
     * Reads the page's key with a default of true, so a page never marked counts as unseen. An id
     * without a case returns the initial false.
     */
    private static boolean isFirstShow(int guidePage) {
        boolean isFirstShow = false;

        switch (guidePage) {
            case GUIDE_PAGE_FIND:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_find", true);
                break;

            case GUIDE_PAGE_SOCIETY:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_society", true);
                break;

            case GUIDE_PAGE_IMPRESS:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_impress", true);
                break;

            case GUIDE_PAGE_FRIEND:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_friend", true);
                break;

            case GUIDE_PAGE_COMMUNICATION:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_communication", true);
                break;

            case GUIDE_PAGE_MINE:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_mine", true);
                break;

            case GUIDE_PAGE_ADD_TAG:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_add_tag", true);
                break;

            case GUIDE_PAGE_FLOAT_VIEW:
                isFirstShow = MiscUtils.getSharepreferenceValue("Ala",
                        "__app_guide_float_view", true);
                break;
        }

        return isFirstShow;
    }
}

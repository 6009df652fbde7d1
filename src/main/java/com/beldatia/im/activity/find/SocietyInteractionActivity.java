/*
 * Shows a top-bar screen titled "社群互动" with the activity_society_card layout. initExtras stores an
 * int type extra, initViews creates a FindManagerImpl, and the back button finishes the activity.
 */
package com.beldatia.im.activity.find;

import android.os.Bundle;
import android.view.View;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;

public class SocietyInteractionActivity extends AlaTopBarBaseActivity {


    private FindManagerImpl manager;

    public static final String EXTRAS_CREATE_TYPE = "EXTRAS_TYPE";



    private int type;

    @Override
    public String getStatName() {
        return "社群互动";
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Defaults to 0 when the extra is missing.
        type = extras.getInt(EXTRAS_CREATE_TYPE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_card;
    }


    @Override
    public void internalInitViews() {
        super.internalInitViews();
        // The top bar adapter is created and titled before being attached, so the bar shows the
        // stat name.
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        manager = new FindManagerImpl(this);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    public void afterViews() {
        super.afterViews();

    }




}

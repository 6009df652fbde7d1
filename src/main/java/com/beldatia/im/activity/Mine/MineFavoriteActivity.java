/*
 * Screen with a back button and a filter button taken from its layout; back closes the screen with
 * a slide transition, while the filter button gets a listener with an empty body.
 */
package com.beldatia.im.activity.Mine;

import android.view.View;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;

public class MineFavoriteActivity extends AlaBaseActivity {

    private View btnBack;
    private View btnFilter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_favorite;
    }

    @Override
    public void initViews() {
        super.initViews();
        btnBack = findViewById(R.id.image_back);
        btnFilter = findViewById(R.id.image_filter);
    }

    @Override
    public void initListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish() so that this pair of slide animations replaces the
                // default exit transition.
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}

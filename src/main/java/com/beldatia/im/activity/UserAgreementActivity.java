/*
 * Shows the user agreement layout, with a top bar back button that closes the screen.
 */
package com.beldatia.im.activity;

import android.view.View;
import android.widget.ImageButton;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;

public class UserAgreementActivity extends AlaBaseActivity {


    private ImageButton imgBtnBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initViews() {
        super.initViews();

        imgBtnBack = (ImageButton) findViewById(R.id.imgbtn_topbar_back);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Set after finish so the screen leaves with the left-in and right-out slide
                // rather than the default transition.
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }
}

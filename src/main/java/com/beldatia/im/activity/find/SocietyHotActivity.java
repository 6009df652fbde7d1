/*
 * Shows the "最热社群" screen by inflating activity_society_hot, adding no behavior beyond the base
 * activity's setup.
 */
package com.beldatia.im.activity.find;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;

public class SocietyHotActivity extends AlaBaseActivity {
    

    public static final String EXTRAS_CREATE_TYPE = "EXTRAS_TYPE";


    @Override
    public String getStatName() {
        return "最热社群";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_hot;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

}

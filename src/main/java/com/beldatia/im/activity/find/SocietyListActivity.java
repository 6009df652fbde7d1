/*
 * Shows the "社群更新" screen by inflating activity_society_list; afterViews is overridden with an
 * empty body that does not call the superclass version.
 */
package com.beldatia.im.activity.find;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;

public class SocietyListActivity extends AlaBaseActivity {


    @Override
    public String getStatName() {
        return "社群更新";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_society_list;
    }

    @Override
    public void initViews() {
        super.initViews();

    }

    @Override
    public void afterViews() {

    }



}

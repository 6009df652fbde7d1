/*
 * Offers scene modes; tapping the dinner image opens StartDinnerActivity and closes this screen.
 * The back-and-title top bar adapter is built in internalInitViews, and its left button finishes
 * the activity.
 */
package com.beldatia.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.activity.dinner.StartDinnerActivity;

public class SceneActivity extends AlaTopBarBaseActivity {

    private ImageView ivDinner;

    @Override
    public String getStatName() {
        return "场景模式";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        // topBarView comes from the base class; the adapter is attached here, and initListeners
        // later sets its left click on this same adapter.
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Looked up inside the base class's mainContent rather than the whole window.
        ivDinner = (ImageView) mainContent.findViewById(R.id.iv_dinner);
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

        //跳转到聚餐页面
        ivDinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SceneActivity.this, StartDinnerActivity.class);
                startActivity(intent);
                // Finishing here means back from the dinner screen does not return to the scene
                // list.
                finish();
            }
        });
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
    }

    @Override
    public void afterViews() {
        super.afterViews();
    }
}

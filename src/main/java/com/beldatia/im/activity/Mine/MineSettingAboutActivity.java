/*
 * Shows the about screen with the app name and version, and a back image that closes it with a
 * slide-right animation.
 */
package com.beldatia.im.activity.Mine;

import android.view.View;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.im.R;

public class MineSettingAboutActivity extends AlaBaseActivity {

    @Override
    public String getStatName() {
        return "关于";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting_about;
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView version = (TextView) findViewById(R.id.tv_version);
        String appName = getResources().getString(R.string.app_name);
        String versionName = InfoUtils.getVersionName();
        // The name and version are joined with no separator; the version comes from
        // InfoUtils.getVersionName.
        version.setText(appName + versionName);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineSettingAboutActivity.this.finish();
                MineSettingAboutActivity.this.
                        overridePendingTransition(R.anim.leftin_translate,
                                R.anim.rightout_translate);
            }
        });
    }
}

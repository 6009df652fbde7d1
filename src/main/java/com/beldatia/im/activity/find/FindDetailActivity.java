/*
 * Shows the find-detail layout and looks up its StarView; nothing is registered as a click
 * listener, so the screen only displays its layout.
 */
package com.beldatia.im.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.beldatia.im.R;
import com.beldatia.im.view.star.StarView;

public class FindDetailActivity extends Activity implements View.OnClickListener {
    private StarView starView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_detail);
        starView= (StarView) findViewById(R.id.star_view);
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Top-bar adapter with the same back image on the left as TopBarAdapter, the inherited centered
 * title, and no right view.
 */
package com.beldatia.alacore.view.topbarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatia.alacore.R;
import com.beldatia.alacore.util.MiscUtils;

/**
 *左边返回按钮，中间标题，没有右边组件
 */
public class TopBarBackTitleAdapter extends TopBarCommonAdapter {

    public TopBarBackTitleAdapter() {
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ImageView backImageView;
        if (convertView == null) {
            backImageView = new ImageView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            backImageView.setLayoutParams(param);
        } else {
            backImageView = (ImageView) convertView;
        }
        // The fixed id lets callers find the back button by id once the bar is built.
        backImageView.setId(R.id.top_bar_left_image_view);
        backImageView.setImageResource(R.drawable.topbar_back_selector);
        backImageView.setOnClickListener(leftClickListener);
        backImageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return backImageView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        // Returning null means TopBarView adds no right child, so the bar holds at most two views.
        return null;
    }
}

/*
 * Top-bar adapter that puts a back image on the left and a share image on the right, and keeps the
 * inherited centered title. Each side reuses the convertView that TopBarView passes back. On every
 * call it resets the view's id, image, click listener and 15dp left padding, then returns it.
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
 *左边返回按钮，右边分享按钮
 */
public class TopBarAdapter extends TopBarCommonAdapter {

    public TopBarAdapter() {
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ImageView backImageView;
        // A new ImageView gets RelativeLayout.LayoutParams because TopBarView.addView hands a
        // child's own params to setChildParams, which casts them to that type.
        if (convertView == null) {
            backImageView = new ImageView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            backImageView.setLayoutParams(param);
        } else {
            // A reused view must be an ImageView. This holds because TopBarView clears its cached
            // views in setAdapter, so views from another adapter never come back here.
            backImageView = (ImageView) convertView;
        }
        backImageView.setId(R.id.top_bar_left_image_view);
        backImageView.setImageResource(R.drawable.topbar_back_selector);
        // Reads the listener field at build time, so a listener set later applies only after the
        // next notifyDataSetChanged.
        backImageView.setOnClickListener(leftClickListener);
        backImageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return backImageView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ImageView shareImageView;
        if (convertView == null) {
            shareImageView = new ImageView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            shareImageView.setLayoutParams(param);
        } else {
            shareImageView = (ImageView) convertView;
        }
        shareImageView.setId(R.id.top_bar_right_image_view);
        shareImageView.setImageResource(R.drawable.top_bar_share);
        shareImageView.setOnClickListener(rightClickListener);
        shareImageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return shareImageView;
    }
}

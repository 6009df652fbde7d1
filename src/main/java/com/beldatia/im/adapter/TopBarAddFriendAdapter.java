/*
 * Supplies a top bar whose left slot is a back-icon ImageView and whose right slot is empty.
 * getLeftView() reuses a passed-in view as an ImageView and resets its id, image, padding and
 * listener on every call. The two listener fields hide superclass fields of the same name, so the
 * setters and click hooks here read and write only this class's copies.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarCommonAdapter;
import com.beldatia.im.R;

public class TopBarAddFriendAdapter extends TopBarCommonAdapter {
    protected View.OnClickListener leftClickListener = null;
    protected View.OnClickListener rightClickListener = null;
    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        Context context=parent.getContext();
        ImageView imageView;
        // A reused convertView must be an ImageView made here, or the cast throws
        // ClassCastException.
        if (convertView == null) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(param);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setId(R.id.top_bar_left_image_view);
        imageView.setImageResource(R.mipmap.ic_back);
        // Captures whatever setOnLeftClickListener() stored before this call; a later setter call
        // does not reach an already built view until getLeftView() runs again.
        imageView.setOnClickListener(leftClickListener);
        imageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return imageView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        // No right view is supplied, so the right slot stays empty.
        return null;
    }

    @Override
    protected void onLeftBtnClick(View v) {
        // Forwarding does nothing while no listener is set.
        if (leftClickListener != null) {
            leftClickListener.onClick(v);
        }
    }

    @Override
    protected void onRightBtnClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener l) {
        leftClickListener = l;
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener l) {
        rightClickListener = l;
    }
}

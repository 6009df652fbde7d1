/*
 * Builds the two side views of a top bar as ImageViews, ic_back on the left and icon_add_friends
 * on the right. Each getter either reuses convertView or creates an ImageView with wrap-content
 * width and full parent height. It then resets the id, image, listener and left padding on every
 * call, so a recycled view looks like a fresh one. The setters only store listeners. A getter
 * attaches the listener stored at that moment, while onLeftBtnClick and onRightBtnClick read the
 * fields when called and skip the call while they are null.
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

public class TopBarNewFriendAdapter extends TopBarCommonAdapter {

	protected View.OnClickListener leftClickListener = null;
	protected View.OnClickListener rightClickListener = null;
	
	@Override
	public View getLeftView(View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(param);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setId(R.id.top_bar_left_image_view);
		imageView.setImageResource(R.mipmap.ic_back);
		// Attaching a null listener clears any listener that the reused view was still carrying.
		imageView.setOnClickListener(leftClickListener);
		imageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
		return imageView;
	}
	
	@Override
	public View getRightView(View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(param);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setId(R.id.top_bar_right_image_view);
		imageView.setImageResource(R.mipmap.icon_add_friends);
		imageView.setOnClickListener(rightClickListener);
		imageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
		return imageView;
	}
	
	@Override
	protected void onLeftBtnClick(View v) {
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
		this.leftClickListener = l;
	}
	
	@Override
	public void setOnRightClickListener(View.OnClickListener l) {
		this.rightClickListener = l;
	}
	
}

/*
 * Builds the two side views of a top bar as ImageViews, ic_back on the left and btn_queren on the
 * right. Each getter reuses convertView when one is given. Otherwise it creates an ImageView with
 * wrap-content width and full parent height. On every call it then sets the id, image, click
 * listener and left padding, so a reused view ends up in the same state as a new one. The setters
 * only store listeners. A getter attaches whatever listener is stored when it runs, while
 * onLeftBtnClick and onRightBtnClick read the fields at call time and do nothing while they are
 * null.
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

public class TopBarNewConversationAdapter extends TopBarCommonAdapter {

	protected View.OnClickListener leftClickListener = null;
	protected View.OnClickListener rightClickListener = null;
	
	@Override
	public View getLeftView(View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ImageView imageView;
		// convertView is cast to ImageView without a check, so callers must pass back only a view
		// that this method returned earlier.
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
		imageView.setImageResource(R.mipmap.btn_queren);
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

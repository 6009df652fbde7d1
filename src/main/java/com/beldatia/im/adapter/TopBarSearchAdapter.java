/*
 * Builds the top bar's side views as ImageViews, icon_search on the left and icon_menu on the
 * right. Each getter reuses convertView when given, otherwise it creates a view with wrap-content
 * width and full parent height. The listener fields are not declared here, so the setters write,
 * and the getters read, fields inherited from TopBarCommonAdapter. A listener set after a view was
 * built reaches that view only when its getter runs again. onLeftBtnClick and onRightBtnClick are
 * not overridden here.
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

public class TopBarSearchAdapter extends TopBarCommonAdapter {

	@Override
	public View getLeftView(View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(param);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setId(R.id.top_bar_left_image_view);
		imageView.setImageResource(R.drawable.icon_search);
		imageView.setOnClickListener(leftClickListener);
		// Left padding only, of the pixel value MiscUtils.getPxByDip gives for 15; the right view
		// gets the same left-side padding.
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
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(param);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setId(R.id.top_bar_right_image_view);
		imageView.setImageResource(R.drawable.icon_menu);
		imageView.setOnClickListener(rightClickListener);
		imageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
		return imageView;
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

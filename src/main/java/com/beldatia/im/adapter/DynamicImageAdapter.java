/*
 * Binds a post's image URLs into grid cells. A single image is loaded by hand, and its cell is
 * resized to a landscape or portrait box from the bitmap's proportions. With two or more images,
 * every cell becomes a square of the width passed in, and a separate loader center-crops the image
 * into it. The holder field is reassigned on each getView, so the single-image listener captures
 * it in a local first.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends BaseAdapter {

	/**
	 * Side length in pixels of each square cell when the list holds more than one image.
	 */
	private int width;
	private ImageView imageView;
	private Context mContext;
	private List<String> list = new ArrayList<String>();
	private Holder holder;

	public DynamicImageAdapter(Context mContext, List<String> list, int width) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dynamic_gridview, parent, false);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// With one image, the cell's shape follows the picture instead of the fixed grid size.
		if (list.size() == 1) {
			// Copying the field into a final local lets the listener's callbacks reach this row's
			// holder even after later getView calls have changed the field.
			final Holder holder = this.holder;
			ImageLoaderUtils.getImageLoader().loadImage(list.get(position),MyConfig.defaultBigLoadingOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.imageView.setImageResource(R.drawable.ic_loading);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					holder.imageView.setImageResource(R.drawable.ic_loading);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					if (loadedImage != null) {
						// A square image counts as landscape: for example a 400 by 400 bitmap gets
						// the 128 by 95 dp box.
						if (loadedImage.getWidth() >= loadedImage.getHeight()) {
							holder.imageView.getLayoutParams().width = MiscUtils.getPxByDip(128);
							holder.imageView.getLayoutParams().height = MiscUtils.getPxByDip(95);
						} else {
							holder.imageView.getLayoutParams().width = MiscUtils.getPxByDip(95);
							holder.imageView.getLayoutParams().height = MiscUtils.getPxByDip(128);
						}
						holder.imageView.setImageBitmap(loadedImage);
					} else {
						// Without a bitmap, the cell falls back to sizing itself around its
						// content.
						holder.imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
						holder.imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			// Bounds, size and scale type are set on every bind, so each cell becomes a
			// width-by-width square whatever the recycled view held before.
			holder.imageView.setAdjustViewBounds(false);
			holder.imageView.getLayoutParams().height = width;
			holder.imageView.getLayoutParams().width = width;
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtils.getDynamicImageLoader().displayImage(list.get(position), holder.imageView,MyConfig.defaultBigLoadingOptions);
		}
		return convertView;
	}

	private class Holder {
		ImageView imageView;
	}

}

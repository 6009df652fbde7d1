/*
 * Shows image thumbnails in ImageViews and serves repeat requests from an in-memory bitmap cache.
 * On a miss, and only when not scrolling, a background task from AlaConfig decodes a 200-pixel
 * thumbnail, caches it and posts it to the Handler's thread. The view is tagged with the image
 * path first, so a result that arrives after the view has been rebound to another image is
 * dropped.
 */
package com.beldatia.alaalbum.library.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.config.AlaConfig;

public class LocalImageLoader {

	private BitmapCache cache;

	private Handler handler;

	public LocalImageLoader() {
		cache = new BitmapCache();
		// Binds to the looper of the constructing thread, which is where decoded results are
		// applied.
		handler = new Handler();
	}

	public void loader(final boolean scroll, final ImageData data, final ImageView imageView) {
		imageView.setTag(data.getPath());

		Bitmap bitmap = cache.get(data.getPath());
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// While scrolling, a miss leaves the view's current bitmap as it is until a later call
			// with scroll false.
			if (!scroll) {
				AlaConfig.execute(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = BitmapUtils.getThumbnailBitmap(data, 200);
						if (bitmap != null) {
							cache.put(data.getPath(), bitmap);

							handler.post(new ShowImageRunnable(data.getPath(), bitmap, imageView));
						}
					}
				});
			}
		}
	}
	
	public void destroy() {
		cache.clear();
	}
	
	private static class ShowImageRunnable implements Runnable {

		private String uri;
		
		private Bitmap bitmap;

		private ImageView imageView;

		public ShowImageRunnable(String uri, Bitmap bitmap, ImageView imageView) {
			this.uri = uri;
			this.bitmap = bitmap;
			this.imageView = imageView;
		}
		
		public void run() {
			if (imageView.getTag().toString().equals(uri)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

/*
 * Decodes a local image file at a power-of-two sample size and rotates the result by the
 * ImageData's orientation. Both public methods go through decode, which first reads only the
 * bounds, then picks the sample, decodes the pixels and passes them to rotate.
 */
package com.beldatia.alaalbum.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.beldatia.alaalbum.library.model.ImageData;

/**
 * 本地图片解码：按目标尺寸取样，并按媒体库记录的角度摆正
 */
public class BitmapUtils {

	/**
	 * 缩略图：较短的一边不小于 size 的最小取样
	 *
	 * @return 解码失败时为 null
	 */
	public static Bitmap getThumbnailBitmap(ImageData data, int size) {
		return decode(data, size, false);
	}

	/**
	 * 全屏图：较长的一边不超过 maxSize 的最小取样
	 *
	 * @return 解码失败时为 null
	 */
	public static Bitmap getBitmap(ImageData data, int maxSize) {
		return decode(data, maxSize, true);
	}

	private static Bitmap decode(ImageData data, int target, boolean fitLongSide) {
		if (data == null || data.getPath() == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(data.getPath(), options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			// Example with a 4000x3000 file. A thumbnail of size 500 uses the short side 3000 and
			// stops at sample 4 (3000/8 = 375 < 500), giving 1000x750. A full image with maxSize
			// 1080 uses the long side 4000 and also stops at 4 (4000/4 = 1000 <= 1080). A target
			// of 0 or less keeps sample 1.
			int side = fitLongSide ? Math.max(options.outWidth, options.outHeight)
					: Math.min(options.outWidth, options.outHeight);
			int sample = 1;
			if (target > 0) {
				if (fitLongSide) {
					while (side / sample > target) {
						sample *= 2;
					}
				} else {
					while (side / (sample * 2) >= target) {
						sample *= 2;
					}
				}
			}
			// A fresh Options resets inJustDecodeBounds to false, so this pass returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(data.getPath(), options);
			return rotate(bitmap, data.getOrientation());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the same instance, which must not be recycled; otherwise the
		// unrotated input is freed here.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}

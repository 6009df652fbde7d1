/*
 * Stretches a bitmap to exact target dimensions through a scale matrix, for example 200x100 to
 * 100x100 uses factors 0.5 and 1.0; a null input returns null.
 */
package com.beldatia.alacore.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap工具
 */
public class BitmapUtils {

	/**
	 * 缩放到指定宽高（不保持比例）
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

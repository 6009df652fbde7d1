/*
 * Prepares images for upload in three steps. It decodes a file downsampled by a power of two, then
 * scales the long side down to MAX_SIDE if it is still larger. It then re-encodes the image as
 * JPEG, lowering quality until the size fits MAX_SIZE_KB or quality reaches 10. Output goes to a
 * randomly named file in the cache's compress folder.
 */
package com.beldatia.alacore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldatia.alacore.config.AlaConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片压缩（上传前使用）
 */
public class ImageUtils {
	/** 压缩后长边的最大像素 */
	private static final int MAX_SIDE = 1280;
	/** 压缩后文件的最大大小（KB） */
	private static final int MAX_SIZE_KB = 300;

	/**
	 * 把本地图片压缩成缓存目录下的一个jpg文件
	 * 
	 * @return 压缩后的文件；原图读不出来时返回一个不存在的文件
	 */
	public static File getCompressFileFromResourc(String path) {
		File dir = new File(AlaConfig.getContext().getCacheDir(), "compress");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A random name keeps each call from overwriting earlier compressed outputs.
		File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
		Bitmap bitmap = decodeSampled(path, MAX_SIDE, MAX_SIDE);
		if (bitmap == null) {
			// If decoding fails, the path returned has not been written, so callers should check
			// exists() before using it.
			return file;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > MAX_SIDE) {
			// For example, 2000x1500 gives scale 0.64 and a 1280x960 result; max(1, ...) keeps
			// very thin images from reaching zero width.
			float scale = (float) MAX_SIDE / longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			// createScaledBitmap may return the same object, and that object must not be recycled
			// then.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		compressBitmapToFile(bitmap, file, MAX_SIZE_KB);
		return file;
	}

	/**
	 * 读出一张不小于指定宽高的缩小图（按2的幂采样）
	 */
	public static Bitmap getSmallCompressBitmap(String path, int width, int height) {
		return decodeSampled(path, width, height);
	}

	/**
	 * 把Bitmap以jpg压缩写入文件，逐步降低质量直到不超过maxSizeKb（质量最低到10）
	 */
	public static void compressBitmapToFile(Bitmap bitmap, File file, int maxSizeKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Integer division truncates, so a 300.9 KB output counts as 300 and passes; quality steps
		// from 90 down to 10, which allows at most eight retries.
		while (out.size() / 1024 > maxSizeKb && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			out.writeTo(fos);
			fos.flush();
		} catch (IOException e) {
			LogUtils.w("ImageUtils", "compressBitmapToFile failed:" + e);
		} finally {
			DataUtils.close(fos);
		}
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubles the sample while the halved size still meets both requested sides, so the
			// decoded image stays at least reqWidth x reqHeight; for example, 4000x3000 with a
			// request of 1280 gives sample 2, which is 2000x1500.
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

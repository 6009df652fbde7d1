/*
 * Writes a bitmap as a full-quality JPEG into the shared Pictures directory, can ask the media
 * scanner to index it, and shows a toast with the outcome. The returned file is non-null only when
 * compress reported success.
 */
package com.beldatia.alaalbum.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存到系统相册
 */
public class AlbumsUtils {

	/**
	 * 保存后通知系统相册的方式
	 */
	public enum ScannerType {
		/**
		 * 通过 MediaScannerConnection 扫描新文件
		 */
		MEDIA
	}

	/**
	 * 以 JPEG 存到公共 Pictures 目录，通知相册并提示结果
	 *
	 * @return 保存的文件，失败时为 null
	 */
	public static File saveImageToAlbums(Context context, Bitmap bitmap, ScannerType type) {
		File file = null;
		// A null or recycled bitmap skips writing entirely and falls through to the failure toast.
		if (bitmap != null && !bitmap.isRecycled()) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
				File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(out);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						file = out;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (file != null) {
			// With any type other than MEDIA, including null, the file is still saved and the
			// success toast shown, but no scan is requested.
			if (type == ScannerType.MEDIA) {
				MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
						new String[]{"image/jpeg"}, null);
			}
			Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
		}
		return file;
	}
}

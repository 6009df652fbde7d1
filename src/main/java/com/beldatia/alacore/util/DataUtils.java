/*
 * Helpers built on the application Context from AlaConfig for streams, assets, the clipboard and
 * app storage; readAssetFileContent combines copy and close, and other classes use close in their
 * finally blocks.
 */
package com.beldatia.alacore.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;

import com.beldatia.alacore.config.AlaConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据、流、文件相关工具
 */
public class DataUtils {

	public static DisplayMetrics getCurrentDisplayMetrics() {
		return AlaConfig.getContext().getResources().getDisplayMetrics();
	}

	/** 读取assets下的文本文件（UTF-8），不存在或读取失败返回null */
	public static String readAssetFileContent(String fileName) {
		InputStream in = null;
		try {
			in = AlaConfig.getContext().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			// Decodes the bytes as UTF-8 only after the whole stream is read, so multi-byte
			// characters split across buffer reads stay intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** 复制流，不关闭流 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Reads 8 KB chunks until read returns -1; only the output is flushed, and both streams
		// stay open.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	/** 安静地关闭 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** 复制文字到剪贴板 */
	public static void setClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) AlaConfig.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	/**
	 * 在手机存储（优先外部存储的应用目录）上创建文件，已存在则直接返回
	 */
	public static File createIfNotExistsOnPhone(String fileName) throws IOException {
		Context context = AlaConfig.getContext();
		// The app-specific external directory is preferred; it can be null, for example when
		// external storage is unavailable, and then the internal files directory is used.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File file = new File(dir, fileName);
		File parent = file.getParentFile();
		// fileName may contain subdirectories, so missing parent directories are created first.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}
}

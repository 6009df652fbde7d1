/*
 * Empties the internal and external cache directories but keeps the directories themselves,
 * recursing so that nested folders are emptied before they are deleted.
 */
package com.beldatia.alacore.util;

import android.content.Context;

import java.io.File;

/**
 * 清理应用缓存
 */
public class DateClearUtil {

	/**
	 * 清除内部和外部缓存目录下的所有内容（不动数据库和配置）
	 */
	public static void cleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
	}

	private static void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteChildren(file);
			}
			file.delete();
		}
	}
}

/*
 * Recursively sums file lengths under a path; a missing path or an unreadable directory counts as
 * 0, and a plain file returns its own length.
 */
package com.beldatia.alacore.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 目录（含子目录）下所有文件的总大小，单位字节；传入文件时返回文件大小 */
	public static long dirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += dirSize(file);
			}
		}
		return size;
	}
}

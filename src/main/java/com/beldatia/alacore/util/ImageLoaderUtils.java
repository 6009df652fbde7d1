/*
 * Provides two separately initialized universal-image-loader instances with the same
 * configuration: the library singleton, which is initialized on first access, and a second
 * instance created here. Both getters are synchronized, so initialization happens once.
 */
package com.beldatia.alacore.util;

import com.beldatia.alacore.config.AlaConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * universal-image-loader 的统一入口
 * 
 * 第一次取用时用应用上下文初始化
 */
public class ImageLoaderUtils {

	/** 动态图片用的单独加载器，和头像等小图的加载队列分开 */
	private static ImageLoader dynamicImageLoader;

	/** 通用的图片加载器 */
	public static synchronized ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(createConfiguration());
		}
		return loader;
	}

	/** 动态（大图、多图）用的图片加载器 */
	public static synchronized ImageLoader getDynamicImageLoader() {
		if (dynamicImageLoader == null) {
			// An anonymous subclass gives an instance separate from ImageLoader.getInstance(), so
			// its loading is independent of the shared one.
			dynamicImageLoader = new ImageLoader() {
			};
			dynamicImageLoader.init(createConfiguration());
		}
		return dynamicImageLoader;
	}

	private static ImageLoaderConfiguration createConfiguration() {
		// Each configuration gets three loader threads, keeps one cached size per image in memory,
		// and has a disk cache limit of 50*1024*1024 bytes.
		return new ImageLoaderConfiguration.Builder(AlaConfig.getContext())
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.build();
	}
}

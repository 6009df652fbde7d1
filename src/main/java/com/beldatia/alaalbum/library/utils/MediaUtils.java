/*
 * Queries the external MediaStore image table and turns its rows into albums or image lists.
 * getMediaPhotoAlbum groups rows by bucket into PhotoAlbum entries, each with an image count. Both
 * public getMediaImages variants build either a bucket filter or no filter and share one private
 * query that returns ImageData newest first. Both paths skip rows whose file is missing on disk
 * and close each cursor in a finally block.
 */
package com.beldatia.alaalbum.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.beldatia.alaalbum.library.model.ColumnIndex;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.model.PhotoAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询本地媒体库
 *
 */
public class MediaUtils {

	/**
	 * 获取最大缓存大小(最大堆内存的1/8)
	 * 
	 * @return
	 */
	public static long getMaxCacheSize() {
		long cacheSize = Runtime.getRuntime().maxMemory();
		
		// Example: a 256 MB maximum heap gives a 32 MB cache size, returned in bytes.
		return cacheSize / 8;
	}
	
	/**
	 * 获取相册列表
	 * 
	 * @param context
	 */
	public static List<PhotoAlbum> getMediaPhotoAlbum(Context context) {
		String[] projection = {BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, 
				MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
		
		// Sorting by bucket_id keeps each bucket's rows together, which the grouping loop below
		// needs because it closes an album as soon as the bucket id changes.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				projection, null, null, "bucket_id, bucket_id DESC");
		
		ArrayList<PhotoAlbum> photoAlbums = new ArrayList<PhotoAlbum>();
		
		if (cursor != null) {
			int current = 0;
			long currentBucketId = 0;
			PhotoAlbum photoAlbum = null;

			try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
				String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				File file = new File(data);
				// A row whose file no longer exists is not counted and is never used as an album's
				// id or cover path.
				if (file.exists()) {
					long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
					String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
					
					// A changed bucket id flushes the previous album with its final count and
					// starts a new one from this row. Example: rows in buckets A, A, B add A with
					// count 2 when B appears, and B with count 1 after the loop.
					if (currentBucketId != bucketId) {
						if (photoAlbum != null) {
							photoAlbum.setCount(current);
							photoAlbums.add(photoAlbum);
						}

						current = 0;
						currentBucketId = bucketId;
						photoAlbum = new PhotoAlbum();
						photoAlbum.setId(id);
						photoAlbum.setBucketId(bucketId);
						photoAlbum.setName(bucketName);
						photoAlbum.setCount(current);
						photoAlbum.setPath(data);
					}
					
					current++;
				}
			}
			
			// The last album is only added here, and an empty cursor leaves the list empty.
			if (photoAlbum != null) {
				photoAlbum.setCount(current);
				photoAlbums.add(photoAlbum);
			}
			} finally {
				cursor.close();
			}
		}

		return photoAlbums;
	}
	
	/**
	 * 根据相册id获取所有有效图片列表
	 * 
	 * @param context
	 * @param bucketId
	 * @return
	 */
	public static List<ImageData> getMediaImages(Context context, long bucketId) {
		// The numeric id is concatenated straight into the selection, for example bucket_id=42.
		String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId;
		
		return getMediaImages(context, selection);
	}

	/**
	 * 获取所有有效的图片列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<ImageData> getAllMediaImages(Context context) {
		// A null selection applies no filter, so every image row is returned.
		String selection = null;
		
		return getMediaImages(context, selection);
	}
	
	/**
	 * 获取图片列表
	 * 
	 * @param context
	 * @param selection
	 * @return
	 */
	private static List<ImageData> getMediaImages(Context context, String selection) {
		String[] projection = null;
		// Width and height columns are only requested on API 16 and later, and on older devices
		// those ImageData fields are never set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			projection = new String[] {BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, 
					MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.BUCKET_ID, 
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
		} else {
			projection = new String[] {BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.SIZE, 
					MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
		}

		// Descending _ID puts the most recently inserted images first.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				projection, selection, null, BaseColumns._ID + " DESC");
		
		List<ImageData> middle = new ArrayList<ImageData>();
		
		ColumnIndex columnIndex = null;
		
		if (cursor != null) {
			try {
			while (cursor.moveToNext()) {
				// Column indexes are resolved on the first row only and reused for the rest of the
				// cursor.
				if (columnIndex == null) {
					columnIndex = new ColumnIndex();
					columnIndex.id = cursor.getColumnIndex(BaseColumns._ID);
					columnIndex.path = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						columnIndex.width = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
						columnIndex.height = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
					}
					columnIndex.orientation = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
					columnIndex.size = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
				}

				String path = cursor.getString(columnIndex.path);
				File file = new File(path);
				// Missing and zero-length files are skipped, so empty files never reach the list.
				if (file.exists() && file.length() > 0) {
					ImageData imageData = new ImageData();
					imageData.setId(cursor.getLong(columnIndex.id));
					imageData.setPath(path);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						imageData.setWidth(cursor.getInt(columnIndex.width));
						imageData.setHeight(cursor.getInt(columnIndex.height));
					}
					imageData.setOrientation(cursor.getInt(columnIndex.orientation));
					imageData.setSize(cursor.getLong(columnIndex.size));
					
					middle.add(imageData);
				}
			}
			} finally {
				cursor.close();
			}
		}
		
		return middle;
	}
	
	/**
	 * 获取屏幕宽度、高度
	 * 
	 * @return
	 */
	public static int[] getScreenWidthAndHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Returned as {width, height} in pixels from the current display metrics.
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}

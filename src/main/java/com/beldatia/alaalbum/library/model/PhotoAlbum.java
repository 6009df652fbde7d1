/*
 * Plain holder for one album: its id, display name, media bucket id, cover image path and photo
 * count, filled through the constructor or the setters.
 */
package com.beldatia.alaalbum.library.model;

/**
 * 相册：媒体库中的一个目录（bucket），封面为其中第一张图片；id 为 -1 表示"全部"
 */
public class PhotoAlbum {

	private int id;
	private String name;
	private long bucketId;
	private String path;
	private int count;

	public PhotoAlbum() {
	}

	/**
	 * Leaves count at 0, so setCount must be called separately.
	 */
	public PhotoAlbum(int id, String name, long bucketId, String path) {
		this.id = id;
		this.name = name;
		this.bucketId = bucketId;
		this.path = path;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getBucketId() {
		return bucketId;
	}

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	/**
	 * 封面图片路径
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

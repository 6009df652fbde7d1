/*
 * Holds one image's media-store id, path, pixel size, orientation, file size, preview path and
 * list position, and carries it between Android components as a Parcelable. writeToParcel and
 * CREATOR must handle the same eight fields in the same order, because a parcel stores values
 * unlabelled and reads them back by position.
 */
package com.beldatia.alaalbum.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张图片：媒体库 id、路径（本地路径或网络地址）、宽高、旋转角度、文件大小，
 * 以及大图浏览用的预览图地址和在列表中的位置
 */
public class ImageData implements Parcelable {

	private long id;
	private String path;
	private int width;
	private int height;
	private int orientation;
	private long size;
	private String smallPath;
	private int currentIndex;

	/**
	 * Every field keeps its default, null or 0, until it is set.
	 */
	public ImageData() {
	}

	public ImageData(long id, String path, int width, int height, int orientation, long size) {
		this.id = id;
		this.path = path;
		this.width = width;
		this.height = height;
		this.orientation = orientation;
		this.size = size;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 媒体库记录的旋转角度（0、90、180、270）
	 */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * 预览图地址，没有时为 null
	 */
	public String getSmallPath() {
		return smallPath;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Position of this image in the list being browsed; it stays 0 unless set.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(path);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(orientation);
		dest.writeLong(size);
		dest.writeString(smallPath);
		dest.writeInt(currentIndex);
	}

	public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
		@Override
		public ImageData createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these six reads line up with the first
			// six writes: id, path, width, height, orientation, size. The remaining two fields
			// follow in the order they were written.
			ImageData data = new ImageData(source.readLong(), source.readString(), source.readInt(),
					source.readInt(), source.readInt(), source.readLong());
			data.smallPath = source.readString();
			data.currentIndex = source.readInt();
			return data;
		}

		@Override
		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};
}

/*
 * Holds cursor column positions, looked up once per query and reused per row.
 */
package com.beldatia.alaalbum.library.model;

/**
 * 缓存当前获取到的列名index
 */
public class ColumnIndex {

	public int id;
	public int path;
	public int width;
	public int height;
	public int orientation;
	public int size;
}

package com.beldatia.alacore.clip;

/**
 * 头像裁剪
 * 
 * 与 {@link ClipActivity} 相同，结果为正方形，边长最大为 {@link #EXTRA_SIDE_LENGTH}（默认200像素）
 */
public class ClipHeaderActivity extends ClipActivity {
	/** 结果图片的边长（像素） */
	public static final String EXTRA_SIDE_LENGTH = "side_length";

	private static final int DEFAULT_SIDE_LENGTH = 200;

	@Override
	public String getStatName() {
		return "头像裁剪";
	}

	@Override
	protected int getOutputSide() {
		return getIntent().getIntExtra(EXTRA_SIDE_LENGTH, DEFAULT_SIDE_LENGTH);
	}
}

/*
 * Clips an ImageView's drawing to the largest circle that fits inside its padding, with
 * centre-crop scaling so the image fills that circle.
 */
package com.beldatia.alacore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView（头像），按控件内切圆裁剪显示
 */
public class AlaCircleImageView extends ImageView {
	private final Path clipPath = new Path();

	public AlaCircleImageView(Context context) {
		super(context);
		init();
	}

	public AlaCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlaCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clipPath.reset();
		float contentWidth = w - getPaddingLeft() - getPaddingRight();
		float contentHeight = h - getPaddingTop() - getPaddingBottom();
		// Example: a 100x80 view with padding 10 on every side gives an 80x60 content area, radius
		// 30, centred at (50, 40).
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		clipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
				radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first size change the path is empty, so the image draws unclipped.
		if (clipPath.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}

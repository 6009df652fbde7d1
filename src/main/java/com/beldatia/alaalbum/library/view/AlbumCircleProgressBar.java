/*
 * Draws a circular progress indicator: a translucent full ring, a white arc running clockwise from
 * 12 o'clock over the current percentage, and that percentage as centred text. The setters store a
 * value and invalidate, and onDraw recomputes the geometry from the current size and padding on
 * each pass.
 */
package com.beldatia.alaalbum.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上画出 progress/maxProgress 的弧，中间显示百分比
 */
public class AlbumCircleProgressBar extends View {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int maxProgress = 100;
	private int progress;

	/**
	 * Stroke widths and text size are in dp, scaled by display density. Only the constructor
	 * taking an AttributeSet exists, which is the one used when inflating from XML.
	 */
	public AlbumCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		ringPaint.setColor(Color.parseColor("#55FFFFFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = ringPaint.getStrokeWidth();
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		canvas.drawOval(oval, ringPaint);
		// An integer percent clamped to 0..100, and 0 when maxProgress is not positive. For
		// example, progress 37 of 50 gives 3700/50 = 74%.
		int percent = maxProgress > 0 ? Math.max(0, Math.min(100, progress * 100 / maxProgress)) : 0;
		canvas.drawArc(oval, -90, 360f * percent / 100, false, arcPaint);
		// Shifting the baseline by half of descent plus ascent centres the text vertically on cy.
		canvas.drawText(percent + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}

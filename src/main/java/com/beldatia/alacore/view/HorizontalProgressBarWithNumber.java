/*
 * Draws a horizontal progress bar as a coloured line, then the percentage text, then a grey line
 * to the right edge, all centred vertically inside the padding.
 */
package com.beldatia.alacore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 带百分比数字的水平进度条
 * 已完成部分 | 数字 | 未完成部分
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private static final int REACHED_COLOR = 0xFF2D8CF0;
	private static final int UNREACHED_COLOR = 0xFFD3D6DA;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textSize;
	private final float textOffset;

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		barHeight = dp(2);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		textOffset = dp(6);
		paint.setTextSize(textSize);
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		float textHeight = paint.descent() - paint.ascent();
		// The height fits whichever is taller, the 2dp bar or one line of text, plus vertical
		// padding; resolveSize then honours an exact or at-most height spec.
		int height = (int) (Math.max(barHeight, textHeight) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(getPaddingLeft(), getHeight() / 2f);

		// A non-positive max falls back to 100 so the ratio never divides by zero.
		int max = getMax() <= 0 ? 100 : getMax();
		float radio = getProgress() * 1.0f / max;
		// The cast truncates, so a ratio of 0.999 shows 99%.
		String text = (int) (radio * 100) + "%";
		float textWidth = paint.measureText(text);
		float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();

		float progressPosX = realWidth * radio;
		boolean noNeedUnreached = false;
		// Keeps the text inside the bar. For example, with width 300, text 30 wide and 95%
		// progress, 285 + 30 > 300, so the text moves to 270 and the grey part is skipped.
		if (progressPosX + textWidth > realWidth) {
			progressPosX = realWidth - textWidth;
			noNeedUnreached = true;
		}

		float endX = progressPosX - textOffset / 2;
		if (endX > 0) {
			paint.setColor(REACHED_COLOR);
			paint.setStrokeWidth(barHeight);
			canvas.drawLine(0, 0, endX, 0, paint);
		}

		paint.setColor(REACHED_COLOR);
		// Shifts the baseline so the text's vertical centre sits on y = 0, which is the translated
		// middle line.
		float textY = -(paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, progressPosX, textY, paint);

		if (!noNeedUnreached) {
			float start = progressPosX + textOffset / 2 + textWidth;
			paint.setColor(UNREACHED_COLOR);
			paint.setStrokeWidth(barHeight);
			canvas.drawLine(start, 0, realWidth, 0, paint);
		}
		canvas.restore();
	}
}

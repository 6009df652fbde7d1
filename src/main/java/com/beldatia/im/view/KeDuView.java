/*
 * Draws a dial entirely in onDraw: a circle outline, 72 tick marks every 5 degrees alternating in
 * height, a red centre dot, and seven labels from 87 to 93 spread across the bottom of the circle.
 * Border, tick and label colours and the border width come from the KeDuView styleable attributes,
 * read once in the constructor. The centre is placed at (width/2, width/2), so its vertical
 * position follows the view's width rather than its height.
 */
package com.beldatia.im.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

public class KeDuView extends View {

	private Paint paint;
	/**
	 * 刻度值的颜色
	 */
	private int timeColor;
	/**
	 * 外接圆的颜色
	 */
	private int bordColor;
	/**
	 * 中心点的颜色
	 */
	private int pointColor;
	/**
	 * 边框的宽度
	 */
	private int bordWidth;
	/** 表盘半径 */
	int r;
	/** 圆心X坐标 */
	int circleX;

	int width;
	int height;

	/** 刻度线 */
	private int timeLine;
	/** 长刻度高 */
	int timeLineB_H = 50;
	/** 短刻度高 */
	int timeLineS_H = 20;
	/** 长刻度线宽 */
	int timeLineB_W = 4;
	/** 短刻度线宽 */
	int timeLineS_W = 2;
	
	/**
	 * Dial diameter in dip. onDraw passes it through MiscUtils.getPxByDip and halves the result
	 * for the radius.
	 */
	private final int DIAMETER = 552;

	/** 数字指标所在圆的半径 */
	private int keDuValueR = 0;
	
	public KeDuView(Context context) {
		this(context, null);
	}

	public KeDuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KeDuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.KeDuView, defStyleAttr, 0);
		// Only attributes actually set are visited, so a colour or width absent from the XML stays
		// 0 instead of taking the #ffffff or 1sp fallback.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.KeDuView_bordColor:
				bordColor = a.getColor(attr, Color.parseColor("#ffffff"));
				break;
			case R.styleable.KeDuView_pointColor:
				pointColor = a.getColor(attr, Color.parseColor("#ffffff"));
				break;
			case R.styleable.KeDuView_bordWidth:
				bordWidth = a.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_SP, 1,
								getResources().getDisplayMetrics()));
				break;
			case R.styleable.KeDuView_timeColor:
				timeColor = a.getColor(attr, Color.parseColor("#ffffff"));
				break;
			}
		}
		a.recycle();
		paint = new Paint();
	}

	private Context context;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.STROKE);

		circleX = (this.getWidth() / 2);
		r = MiscUtils.getPxByDip(DIAMETER) / 2;

		/** 画圆 */
		paint.setStrokeWidth(bordWidth);
		paint.setColor(bordColor);
		canvas.drawCircle((this.getWidth()/2),
				(this.getWidth()/2), r, paint);

		/** 画时钟刻度 */
		paint.setColor(timeColor);
		// Angles run clockwise from the top: x = centre + r·cos(90−5i) and y = centre − r·cos(5i).
		// i=18 gives 90° and a tick pointing right, and i=72 closes the circle at the top. Each
		// line runs from the rim inward by timeLine.
		for (int i = 1; i <= 72; i++) {
			/** 画短的时间刻度 */
			if (1 == i % 2) {
				// Odd i take the 20-pixel height and even i the 50-pixel one, so long and short
				// ticks alternate.
				timeLine = timeLineS_H;
				paint.setStrokeWidth(timeLineB_W);
			}
			/** 画长的时间刻度 */
			else {
				timeLine = timeLineB_H;
				paint.setStrokeWidth(timeLineS_W);
			}
			canvas.drawLine((float) (circleX
					+ (r) * Math.cos(Math.toRadians(90 - i * 5))),
					(float) (circleX - (r)
							* Math.cos(Math.toRadians(i * 5))),
					(float) (circleX + (r - timeLine)
							* Math.cos(Math.toRadians(90 - i * 5))),
					(float) (circleX - (r - timeLine)
							* Math.cos(Math.toRadians(i * 5))), paint);
		}

		/** 画圆心 */
		paint.setStrokeWidth(5);
		paint.setColor(Color.parseColor("#ff0000"));
		// The style switches to FILL here and stays FILL for the labels below.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(circleX, circleX, 10, paint);

		/** 画数字指标 */
		keDuValueR = r + 50;
		paint.setTextSize(36);
		paint.setStrokeWidth(4);
		paint.setColor(bordColor);
		canvas.drawText("87", (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(60))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(30))), paint);

		canvas.drawText("88", (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(70))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(20))), paint);
		canvas.drawText("89", (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(80))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(10))), paint);
		canvas.drawText("90", circleX - 10, circleX + (keDuValueR), paint);
		canvas.drawText("91", (float) (circleX - (keDuValueR)
				* Math.cos(Math.toRadians(80))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(10))), paint);
		canvas.drawText("92", (float) (circleX - (keDuValueR)
				* Math.cos(Math.toRadians(70))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(20))), paint);
		canvas.drawText("93", (float) (circleX - (keDuValueR)
				* Math.cos(Math.toRadians(60))), (float) (circleX + (keDuValueR)
				* Math.cos(Math.toRadians(30))), paint);
	}
}

/*
 * Draws a progress ring: a full grey ring, a coloured arc covering percent of the circle clockwise
 * from the top, and the value as centred text. Paint sizes are set once from screen density.
 * setPercent clamps the value and redraws. onDraw fits the ring into the largest centred square.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 资料完成度圆环：灰色底环上画出 percent% 的彩色弧，中间显示百分数。
 */
public class CirclePercentView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 未设置时显示基础完成度 40%（MineInfoActivity 只在完成度不等于 40 时才调用 setPercent）
     */
    private int percent = 40;

    public CirclePercentView(Context context) {
        super(context);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#e5e5e5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(Color.parseColor("#0288ce"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    /**
     * 0 到 100
     */
    public void setPercent(int percent) {
        // 150 becomes 100 and -5 becomes 0, keeping the sweep within one full turn.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Insets the square by the full stroke width, then centres it. A 200x100 view with an 8 px
        // stroke gives (8,8,92,92), moved right by 50 to (58,8,142,92).
        rect.set(stroke, stroke, size - stroke, size - stroke);
        rect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        // The sweep is 360*percent/100 degrees, so 40 gives 144; starting at -90 puts the start at
        // the top.
        canvas.drawArc(rect, -90, 360f * percent / 100, false, arcPaint);
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down far
        // enough to centre the glyphs vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
    }
}

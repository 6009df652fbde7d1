/*
 * Draws a square wheel of equal pie slices, one per ITEMS entry, cycling through COLORS, with each
 * label on its slice's bisector. onMeasure forces a square so the arcs' bounding box is the whole
 * view.
 */
package com.beldatia.im.view.luckview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 抽奖转盘：圆盘分成 ITEM_COUNT 个颜色交替的扇形，每格写上文字。
 */
public class LuckyPanView extends View {

    private static final String[] ITEMS = {"1", "2", "3", "4", "5", "6"};
    private static final int[] COLORS = {Color.parseColor("#FFC300"), Color.parseColor("#F17E01")};

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF range = new RectF();

    public LuckyPanView(Context context) {
        super(context);
        init();
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LuckyPanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side is the smaller measured dimension, e.g. 720 × 1000 gives 720 × 720; when one
        // side measures 0 the larger one is used instead.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (width == 0) {
            width = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getWidth() / 2f;
        range.set(0, 0, getWidth(), getWidth());
        // Six items give 60° slices; starting at -120° centres the first slice on -90°, the top,
        // since canvas angles run clockwise from three o'clock.
        float sweep = 360f / ITEMS.length;
        float start = -90 - sweep / 2;
        for (int i = 0; i < ITEMS.length; i++) {
            arcPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(range, start, sweep, true, arcPaint);
            double angle = Math.toRadians(start + sweep / 2);
            // Labels sit at 65% of the radius from the centre; subtracting half of descent plus
            // ascent, which is negative, moves the baseline so the text is vertically centred on
            // that point.
            float x = (float) (radius + radius * 0.65 * Math.cos(angle));
            float y = (float) (radius + radius * 0.65 * Math.sin(angle)) - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(ITEMS[i], x, y, textPaint);
            start += sweep;
        }
    }
}

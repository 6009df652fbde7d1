/*
 * Fills the view with a dark blue background and 60 white dots whose positions and sizes are
 * picked at random each time the view size changes, then drawn unchanged on every onDraw.
 */
package com.beldatia.im.view.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 星空背景：在深色底上画 STAR_COUNT 颗随机位置、大小的星星，位置在 view 尺寸确定时生成。
 */
public class StarView extends View {

    private static final int STAR_COUNT = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Zero-filled until the first size change, so any earlier draw paints zero-radius dots at the
     * origin.
     */
    private final float[] starX = new float[STAR_COUNT];
    private final float[] starY = new float[STAR_COUNT];
    private final float[] starR = new float[STAR_COUNT];

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Random random = new Random();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < STAR_COUNT; i++) {
            starX[i] = random.nextFloat() * w;
            starY[i] = random.nextFloat() * h;
            // The radius is 0.5 to 2 dp, e.g. 1 to 4 px at density 2; positions cover the whole w
            // × h area.
            starR[i] = (0.5f + random.nextFloat() * 1.5f) * density;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#0b1730"));
        paint.setColor(Color.WHITE);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.drawCircle(starX[i], starY[i], starR[i], paint);
        }
    }
}

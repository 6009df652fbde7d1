/*
 * Draws its circle first and then lets TextView draw the centred text, so the text always sits on
 * the disc.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形背景的文字（印象页上漂浮的资料卡片和互动数）。A filled circle of CIRCLE_COLOR is drawn under
 * the text, sized to the smaller side of the view.
 */
public class CircleView extends TextView {

    private static final int CIRCLE_COLOR = Color.parseColor("#CC0288CE");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setColor(CIRCLE_COLOR);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 120x80 view gets a 40 px disc centred at
        // (60,40) and the extra width stays uncovered.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // Must stay after drawCircle; swapping the two would paint the circle over the text.
        super.onDraw(canvas);
    }
}

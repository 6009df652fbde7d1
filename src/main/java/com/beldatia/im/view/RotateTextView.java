/*
 * Reads a rotation angle from the layout attributes once, at construction, then rotates the canvas
 * by that angle around the view's centre before TextView draws its text.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beldatia.im.R;

/**
 * 旋转显示的文字（刻度盘旁的度数）。The text is drawn turned by the layout's app:degree (in degrees,
 * default 0) around the view centre.
 */
public class RotateTextView extends TextView {

    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the three-argument constructor, which the two-argument one delegates to, reads the
        // attribute; the one-argument constructor leaves degrees at 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        degrees = a.getInt(R.styleable.RotateTextView_degree, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the rotation to this draw, so later drawing on the shared
        // canvas is not rotated.
        canvas.save();
        canvas.rotate(degrees, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}

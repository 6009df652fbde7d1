/*
 * Draws a dial on a transparent surface: the lower part of a large circle with tick marks, a
 * pointer bitmap and a whole-number value beneath it. The first frame is drawn on a thread started
 * when the surface is created and shows initValue while isInit is true. Each horizontal drag step
 * of more than 5 px clears isInit, draws a frame with move, then redraws with draw, which changes
 * result by interval and keeps it between 0 and 200. draw, move and clear share the canvas field,
 * which holds the surface canvas locked for the current frame.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.util.Arithmetic;

public class RotatePanView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    /**
     * Recomputed from the view width by initKeDuValue at the start of every frame.
     */
    private float KE_DU_VALUE_X = 0;
    private float CENTER_X = 0;
    private static final float KE_DU_VALUE_TEXT_SIZE = 36;
    /**
     * Upper limit of result; at this value move draws nothing.
     */
    private static final float LIMIT_KE_DU = 200;

    private SurfaceHolder mSurfaceHolder = null;
    /**
     * While true, draw shows initValue and ignores the scroll direction; the first drag step past
     * 5 px sets it false.
     */
    private boolean isInit = true;
    private float result = 0.0f;

    private Bitmap pointer;
    private int timeLine;
    /**
     * Tick heights and widths in pixels; odd ticks are short and even ticks long.
     */
    private int timeLineB_H = 50;
    private int timeLineS_H = 20;
    private int timeLineB_W = 2;
    private int timeLineS_W = 2;
    private Paint paint;
    private int circleX;
    private int radius;
    private RectF rectF;
    private Canvas canvas;
    /**
     * X of the last accepted drag step, so each further step needs another 5 px.
     */
    private float initX = 0;
    private float initValue;
    private float interval;

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public float getResult() {
        return result;
    }

    public RotatePanView(Context context, float initValue, float interval) {
        super(context);
        this.initValue = initValue;
        this.interval = interval;
        paint = new Paint();
        setFocusable(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        pointer = BitmapFactory.decodeResource(getResources(), R.drawable.ic_find_pointer);
        setZOrderOnTop(true);// 设置画布 背景透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first frame is drawn off the UI thread; draw locks the canvas itself.
        new Thread(this).start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void run() {
        draw(STOP_SCROLL);
    }

    public static final int LEFT_SCROLL = -1;
    public static final int RIGHT_SCROLL = 1;
    public static final int STOP_SCROLL = 0;

    public void draw(int i) {

        // lockCanvas gives null while the surface is not ready, and then no frame is drawn.
        canvas = mSurfaceHolder.lockCanvas();
        if (mSurfaceHolder == null || canvas == null) {
            return;
        }
        // The translucent surface keeps old pixels, so the frame is erased first.
        clear();
        initKeDuValue();
        // 设置颜色，画笔大小
        paint.setAntiAlias(true);
        paint.setTextSize(KE_DU_VALUE_TEXT_SIZE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        // Integer division happens before the float conversion: a height of 500 gives 300.
        float Y = getHeight() * 3 / 5;

        // The circle's centre sits radius px above Y, so its lowest point touches Y, where the
        // pointer is drawn.
        canvas.drawCircle(getWidth() / 2, -(radius - Y), radius, paint);
        canvas.drawBitmap(pointer, CENTER_X, Y, paint);
        // Ticks at n·5 degrees from the bottom point, moving right. The outer end is (circleX +
        // r·sin θ, Y − r + r·cos θ); the inner end uses r − timeLine, so each tick points at the
        // centre.
        for (int n = 1; n <= 72; n++) {
            if (1 == n % 2) {
                timeLine = timeLineS_H;
                paint.setStrokeWidth(timeLineB_W);
            } else {
                timeLine = timeLineB_H;
                paint.setStrokeWidth(timeLineS_W);
            }

            // 旋转刻度线
            double aX = circleX + radius * Math.cos(Math.toRadians(90 - n * 5));
            double bX = circleX + (radius - timeLine) * Math.cos(Math.toRadians(90 - n * 5));
            double aY = Y - (radius - radius * Math.cos(Math.toRadians(n * 5)));
            double bY = Y - (radius - (radius - timeLine) * Math.cos(Math.toRadians(n * 5)));
            canvas.drawLine((float) aX, (float) aY, (float) bX, (float) bY, paint);
        }

        // While isInit is true, result is reset to initValue whatever the direction.
        if (isInit) {
            result = initValue;
        } else {
            switch (i) {
                case LEFT_SCROLL:
                    // Going below 0 is clamped to 0.
                    result = Arithmetic.sub(result, interval);
                    if (result < 0) {
                        result = 0.00f;
                    }
                    break;
                case RIGHT_SCROLL:
                    result = Arithmetic.add(result, interval);
                    if (result >= LIMIT_KE_DU) {
                        result = LIMIT_KE_DU;
                    }
                    break;
                default:
                    break;
            }
        }

        // 显示结果
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(KE_DU_VALUE_TEXT_SIZE);
        // The value is shown truncated: 12.7 is drawn as 12.
        canvas.drawText(Integer.toString((int) result), KE_DU_VALUE_X, Y + 90, p);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    private void initKeDuValue() {
        circleX = getWidth() / 2;
        // CENTER_X is 15 px left of the middle, and the value text starts a further third of the
        // text size left of it.
        radius = MiscUtils.getPxByDip(552) / 2;
        CENTER_X = circleX - 15;
        KE_DU_VALUE_X = CENTER_X - KE_DU_VALUE_TEXT_SIZE / 3;
    }

    public void clear() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR mode sets every pixel of the frame to transparent.
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public void move() {
        if (getResult() >= LIMIT_KE_DU) {
            return;
        }
        // Posts a frame of its own: the circle and 144 ticks at 2.5 degrees, drawn without
        // clearing and with no pointer or value.
        canvas = mSurfaceHolder.lockCanvas();
        if (mSurfaceHolder == null || canvas == null) {
            return;
        }
        initKeDuValue();
        // 设置颜色，画笔大小
        paint.setAntiAlias(true);
        paint.setTextSize(36);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);

        float Y = getHeight() * 3 / 5;

        canvas.drawCircle(getWidth() / 2, -(radius - Y), radius, paint);
        for (int n = 1; n <= 144; n++) {
            if (1 == n % 2) {
                timeLine = timeLineS_H;
                paint.setStrokeWidth(timeLineB_W);
            } else {
                timeLine = timeLineB_H;
                paint.setStrokeWidth(timeLineS_W);
            }

            // 旋转刻度线
            double aX = circleX + radius * Math.cos(Math.toRadians(90 - n * 2.5));
            double bX = circleX + (radius - timeLine) * Math.cos(Math.toRadians(90 - n * 2.5));
            double aY = Y - (radius - radius * Math.cos(Math.toRadians(n * 2.5)));
            double bY = Y - (radius - (radius - timeLine) * Math.cos(Math.toRadians(n * 2.5)));
            canvas.drawLine((float) aX, (float) aY, (float) bX, (float) bY, paint);
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Moving right by more than 5 px sends LEFT_SCROLL, which lowers result; moving
                // left raises it. Example: from initX 100, x 106 steps down once and sets initX to
                // 106.
                if (x > initX + 5) {
                    isInit = false;
                    move();
                    draw(LEFT_SCROLL);
                    initX = x;
                } else if (x < initX - 5) {
                    isInit = false;
                    move();
                    draw(RIGHT_SCROLL);
                    initX = x;
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }
}

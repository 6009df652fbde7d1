/*
 * Draws a dial-style value picker on a SurfaceView: a circle of tick marks, a pointer and a scale
 * bitmap, text labels for the current value and up to three neighbours on each side, and the
 * current value again in red. Horizontal drags change the value by one fixed interval per step,
 * kept between 0 and 200. A thread started when the surface is created paints the first frame;
 * while isInit is true that frame sets the value to the starting value. Later frames are painted
 * from onTouchEvent. draw and move each lock the holder's canvas, store it in the canvas field
 * that clear uses, and post it when done.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.util.Arithmetic;

public class StaffView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mSurfaceHolder = null;
    private Bitmap staff;   //转轮
    private Bitmap background;  //刻度尺背景图
    private Bitmap pointer; // 指针图片
    /**
     * While true, every draw resets result to initValue instead of stepping it; the first drag
     * step clears it.
     */
    private boolean isInit = true;
    /**
     * These layout positions in pixels are static and not final, so all instances share them; the
     * pointer sits 220 px below the scale bitmap.
     */
    private static int KE_DU_Y = 800;
    private static int POINT_Y = KE_DU_Y + 220;
    private static int RESULT_Y = 400;
    private float result = 0;
    /**
     * Recomputed on every frame as 13 px left of the view's centre; being static, it is shared by
     * all instances.
     */
    private static int CENTER_X = 0;
    private Paint paint;
    private int circleX;
    private int r;
    private RectF rectF;
    private int timeLine;
    /**
     * timeLineB_H and timeLineB_W are the larger tick height and stroke; timeLineS_H and
     * timeLineS_W are the smaller ones.
     */
    private int timeLineB_H = 50;
    private int timeLineS_H = 20;
    private int timeLineB_W = 4;
    private int timeLineS_W = 2;
    private Canvas canvas;

    public static final int LEFT_SCROLL = -1;
    public static final int RIGHT_SCROLL = 1;
    public static final int STOP_SCROLL = 0;

    /**
     * X of the ACTION_DOWN or of the last point that produced a step; each move event is compared
     * against it.
     */
    private float initX = 0;
    private float initValue;
    /**
     * Amount added or subtracted per drag step.
     */
    private float interval;

    /**
     * The three bitmaps are decoded once here; registering as the holder's callback defers drawing
     * until the surface exists.
     */
    public StaffView(Context context, float initValue, float interval) {
        super(context);
        this.initValue = initValue;
        this.interval = interval;

        paint = new Paint();
        setFocusable(true);
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);

        background = BitmapFactory.decodeResource(this.getResources(), R.drawable.find_kedupan);
        staff = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_find_wheel);
        pointer = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_find_pointer);
    }

    /**
     * @return the isInit
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * @param isInit the isInit to set
     */
    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * @return the result
     */
    public float getResult() {
        return result;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Paints the first frame off the UI thread; run draws once and the thread then ends.
        new Thread(this).start();

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void run() {

        draw(STOP_SCROLL);
    }

    /**
     * direction is one of the *_SCROLL constants; any other value leaves result unchanged, as
     * STOP_SCROLL does.
     */
    public void draw(int direction) {
        // lockCanvas yields null when the surface is not ready, and the frame is then skipped.
        canvas = mSurfaceHolder.lockCanvas();
        if (mSurfaceHolder == null || canvas == null) {
            return;
        }

        // clear draws into the canvas field, so it has to run after lockCanvas has stored it.
        clear();
        CENTER_X = this.getWidth() / 2 - 13;
        canvas.drawColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        canvas.drawBitmap(pointer, CENTER_X, POINT_Y, paint);
        // 画刻度尺
        canvas.drawBitmap(background, 0, KE_DU_Y, paint);

        // For example, with result 49.5 and interval 0.5, LEFT_SCROLL gives 49.0; from 0.3 the
        // step gives -0.2, which is raised to 0.
        if (isInit) {
            this.result = initValue;
        } else {
            switch (direction) {
                case StaffView.LEFT_SCROLL:
                    this.result = Arithmetic.sub(result, interval);
                    if (result < 0) {
                        result = 0;
                    }
                    break;
                case StaffView.RIGHT_SCROLL:
                    this.result = Arithmetic.add(result, interval);
                    // Values of 200 or more are capped at 200.
                    if (result >= 200) {
                        result = 200;
                    }
                    break;
                case StaffView.STOP_SCROLL:
                    break;
                default:
                    break;
            }
        }

        circleX = this.getWidth() / 2;
        // The radius is half of 552 dip in pixels, and the circle is centred at (width/2,
        // width/2), so its vertical centre follows the view width.
        r = MiscUtils.getPxByDip(552) / 2;

        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(this.getWidth() / 2, this.getWidth() / 2, r, paint);
        // 72 ticks 5 degrees apart cover the full circle; odd i get the shorter height with the
        // wider stroke, even i the longer height with the thinner stroke. The angle 5*i runs
        // clockwise from the top, with x = centre + r*sin and y = centre - r*cos, so i = 18 lands
        // on the rightmost point.
        for (int i = 1; i <= 72; i++) {
            if (1 == i % 2) {
                timeLine = timeLineS_H;
                paint.setStrokeWidth(timeLineB_W);
            } else {
                timeLine = timeLineB_H;
                paint.setStrokeWidth(timeLineS_W);
            }

            // 刻度线
            canvas.drawLine((float) (circleX + r * Math.cos(Math.toRadians(90 - 5 * i))), (float) (circleX - r
                    * Math.cos(Math.toRadians(5 * i))), (float) (circleX + (r - timeLine)
                    * Math.cos(Math.toRadians(90 - 5 * i))), (float) (circleX - (r - timeLine)
                    * Math.cos(Math.toRadians(5 * i))), paint);
        }

        // Lower neighbours are labelled only while they stay positive: with result 2.5 only 1.5
        // and 0.5 appear.
        if (result - 1 > 0) {
            canvas.drawText(Float.toString(result - 1), CENTER_X - 180, POINT_Y + 30, paint);
            if (result - 2 > 0) {
                canvas.drawText(Float.toString(result - 2), CENTER_X - 325, POINT_Y, paint);
            }
            if (result - 3 > 0) {
                canvas.drawText(Float.toString(result - 3), CENTER_X - 485, POINT_Y - 85, paint);
            }
        }

        canvas.drawText(Float.toString(result), CENTER_X - 15, POINT_Y + 80, paint);
        // Upper neighbours are always drawn, even when result is at the 200 cap.
        canvas.drawText(Float.toString(result + 1), CENTER_X + 150, POINT_Y + 30, paint);
        canvas.drawText(Float.toString(result + 2), CENTER_X + 305, POINT_Y, paint);
        canvas.drawText(Float.toString(result + 3), CENTER_X + 435, POINT_Y - 85, paint);

        // The current value is drawn a second time, in red and larger, at RESULT_Y.
        Paint resultPaint = new Paint();
        resultPaint.setColor(Color.RED);
        resultPaint.setTextSize(48);
        canvas.drawText(Float.toString(result), CENTER_X - 5, RESULT_Y, resultPaint);

        // Posting releases the lock taken by lockCanvas and shows the frame.
        mSurfaceHolder.unlockCanvasAndPost(canvas);

    }

    /**
     * Sets every pixel to transparent with CLEAR mode before the frame is filled with black;
     * invalidate also schedules a normal View redraw.
     */
    public void clear() {
        // 清空画布
        Paint paint = new Paint();
        // 设置Paint的Xfermode（画笔的基本属性就是画笔的颜色、样式什么的，然后Xfermode就是再哪个层面上绘绘制）
        // 用一块画布上的“颜料”去掩盖另一块画布
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        invalidate();
    }

    /**
     * Paints the same frame as draw, but with 144 ticks 2.5 degrees apart (odd i long, even i
     * short), and leaves result and isInit untouched. onTouchEvent posts this frame just before
     * each stepping draw.
     */
    public void move() {
        canvas = mSurfaceHolder.lockCanvas();
        if (mSurfaceHolder == null || canvas == null) {
            return;
        }

        CENTER_X = this.getWidth() / 2 - 13;
        canvas.drawColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(36);
        canvas.drawBitmap(pointer, CENTER_X, POINT_Y, paint);
        // 画刻度尺
        canvas.drawBitmap(background, 0, KE_DU_Y, paint);

        circleX = this.getWidth() / 2;
        r = MiscUtils.getPxByDip(552) / 2;

        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(this.getWidth() / 2, this.getWidth() / 2, r, paint);
        for (int i = 1; i <= 144; i++) {
            if (1 == i % 2) {
                timeLine = timeLineB_H;
                paint.setStrokeWidth(timeLineB_W);
            } else {
                timeLine = timeLineS_H;
                paint.setStrokeWidth(timeLineS_W);
            }

            // 刻度线
            canvas.drawLine((float) (circleX + r * Math.cos(Math.toRadians(90 - 2.5 * i))), (float) (circleX - r
                    * Math.cos(Math.toRadians(2.5 * i))), (float) (circleX + (r - timeLine)
                    * Math.cos(Math.toRadians(90 - 2.5 * i))), (float) (circleX - (r - timeLine)
                    * Math.cos(Math.toRadians(2.5 * i))), paint);
        }

        if (result - 1 > 0) {
            canvas.drawText(Float.toString(result - 1), CENTER_X - 180, POINT_Y + 30, paint);
            if (result - 2 > 0) {
                canvas.drawText(Float.toString(result - 2), CENTER_X - 325, POINT_Y, paint);
            }
            if (result - 3 > 0) {
                canvas.drawText(Float.toString(result - 3), CENTER_X - 485, POINT_Y - 85, paint);
            }
        }

        canvas.drawText(Float.toString(result), CENTER_X - 15, POINT_Y + 80, paint);
        canvas.drawText(Float.toString(result + 1), CENTER_X + 150, POINT_Y + 30, paint);
        canvas.drawText(Float.toString(result + 2), CENTER_X + 305, POINT_Y, paint);
        canvas.drawText(Float.toString(result + 3), CENTER_X + 435, POINT_Y - 85, paint);

        Paint resultPaint = new Paint();
        resultPaint.setColor(Color.RED);
        resultPaint.setTextSize(48);
        canvas.drawText(Float.toString(result), CENTER_X - 5, RESULT_Y, resultPaint);

        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    private void initStaff() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float lastX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                // Each move past 5 px yields exactly one step, however far the finger went, and
                // makes the current x the new reference. Moving right steps with LEFT_SCROLL and
                // lowers the value; moving left raises it. For example, from initX 100 a move to
                // 107 lowers result by interval and makes 107 the reference.
                if (lastX > initX + 5) {
                    isInit = false;
                    this.move();
                    draw(StaffView.LEFT_SCROLL);
                    initX = lastX;
                } else if (lastX < initX - 5) {
                    isInit = false;
                    this.move();
                    draw(StaffView.RIGHT_SCROLL);
                    initX = lastX;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return true;
    }

}

/*
 * Draws a barcode-scanner viewfinder over the camera preview: a dimmed mask around the framing
 * rectangle, a moving laser line, fading candidate points, blue corner marks, a hint line and a
 * tappable label below the frame. onDraw waits until the preview supplies both framing rectangles,
 * then customSuperDraw repaints everything and schedules the next frame every 80 ms while no
 * result bitmap is shown. drawBelowText stores the label's bounds in clickTextRect on each such
 * draw, and onTouchEvent tests touches against that rectangle, so taps before the first draw do
 * nothing. Touches set the pressed flag, which picks the label color on the next redraw.
 */
package com.beldatia.im.view.qrview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.beldatia.alacore.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomViewFinderView extends ViewfinderView {

    private float xInView, yInView;
    /**
     * Read only by drawBelowText to choose the label color.
     */
    private boolean pressed = false;

    private static final String TEXT_TIP = "将二维码/条码放入框内，即可自动扫描";
    private static final String TEXT_CLICK = "我的二维码";
    private static final int COLOR_TIP = Color.WHITE;
    private static final int COLOR_CLICK_NORMAL = 0xFF0078FF;
    private static final int COLOR_CLICK_PRESSED = 0xFF0371D6;

    /**
     * Converted from dip or sp to pixels once, when the class loads.
     */
    private static final int FRAME_WIDTH = MiscUtils.getPxByDip(1);
    private static final int TEXT_TIP_SIZE = MiscUtils.getPxBySp(12);
    private static final int TEXT_CLICK_SIZE = MiscUtils.getPxBySp(17);

    private static final int FRAME_CORNER_WIDTH = MiscUtils.getPxByDip(20);
    /**
     * Pixels the laser line moves down per frame.
     */
    private static final int LASER_LINE_MOVE_STEP = 15;

    /**
     * Stays null until the first full draw, and is rebuilt on every draw after that.
     */
    private Rect clickTextRect;
    /**
     * Running laser offset; it is wrapped by the frame height on each draw.
     */
    private int laserHeight = 0;

    public CustomViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getClickTextRect() {
        return clickTextRect;
    }

    public void setClickTextRect(Rect clickTextRect) {
        this.clickTextRect = clickTextRect;
    }

    /**
     * The type is the nested OnClickListener below, which hides View.OnClickListener inside this
     * class; it fires only for taps on the label.
     */
    private OnClickListener onClickListener;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 当摄像显示的框生成后，才执行绘制
        if (cameraPreview == null || cameraPreview.getPreviewFramingRect() == null
                || cameraPreview.getFramingRect() == null) {
            // With no framing rectangle there is nothing to place the mask or frame around.
            return;
        }
        //custom super onDraw
        customSuperDraw(canvas);

    }

    // Draws the mask, the laser line, the result points, the corner frame and the text below it
    private void customSuperDraw(Canvas canvas) {
        // frame is in view coordinates, while previewFrame is the preview region used to scale
        // decoder points onto the frame.
        Rect frame = cameraPreview.getFramingRect();
        Rect previewFrame = cameraPreview.getPreviewFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The four bands cover everything outside the frame; the +1 on the right and bottom leaves
        // those frame edge pixels undimmed.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // Draw the "laser scanner" line moving through the frame to show decoding is active
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            // Cycles through the SCANNER_ALPHA entries, wrapping back to the first.
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            // For example, with a frame height of 500 and laserHeight 495, this frame draws at
            // offset 495 and stores 510, so the next frame draws at offset 10, back near the top.
            int animationPart = laserHeight % frame.height();
            laserHeight = animationPart + LASER_LINE_MOVE_STEP;
            int middle = animationPart + frame.top;
            canvas.drawRect(frame.left + FRAME_WIDTH, middle - FRAME_WIDTH, frame.right - FRAME_WIDTH, middle + FRAME_WIDTH, paint);

            // For example, a 600 px frame over a 300 px preview gives scaleX 2, so a point at x
            // 100 lands 200 px right of frame.left.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            // Taken before the swap below, so this pass draws the previous pass's points as the
            // faded set.
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // New points are gathered into a fresh list; this pass's points become next pass's
                // faded points at radius 3 and alpha 80.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                float radius = 3.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            radius, paint);
                }
            }

            // Drawn only while scanning; with a result bitmap the frame and texts are left off.
            drawViewFinderFrame(canvas, frame);
            drawBelowText(canvas, frame);


            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(80L,
                    frame.left + 6,
                    frame.top + 6,
                    frame.right - 6,
                    frame.bottom - 6);
        }
    }


    /**
     * Places the tip baseline 10 dp plus the tip size below the frame, and the label baseline a
     * further 30 dp plus the label size below that; both are centered across the view.
     */
    private void drawBelowText(Canvas canvas, Rect frame) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_TIP_SIZE);
        textPaint.setColor(COLOR_TIP);
        int baseLine = frame.bottom + MiscUtils.getPxByDip(10) + TEXT_TIP_SIZE;
        canvas.drawText(TEXT_TIP, getWidth() / 2 - (getTextWidth(TEXT_TIP, textPaint) / 2), baseLine, textPaint);

        textPaint.setTextSize(TEXT_CLICK_SIZE);
        textPaint.setColor(pressed ? COLOR_CLICK_PRESSED : COLOR_CLICK_NORMAL);
        baseLine = baseLine + MiscUtils.getPxByDip(30) + TEXT_CLICK_SIZE;
        // 计算文字的宽度, Rect

        int left = getWidth() / 2 - (getTextWidth(TEXT_CLICK, textPaint) / 2);
        canvas.drawText(TEXT_CLICK, left, baseLine, textPaint);
        // The hit area spans half the text size above and below the baseline, e.g. 25 px each way
        // for a 50 px size, not the full glyph box.
        setClickTextRect(new Rect(left, baseLine - (TEXT_CLICK_SIZE / 2),
                (getTextWidth(TEXT_CLICK, textPaint) + left), baseLine + (TEXT_CLICK_SIZE / 2)));

    }

    /**
     * Draws a thin white outline, then blue L-shaped corners with arms FRAME_CORNER_WIDTH long;
     * each horizontal arm starts half a stroke outside the corner, so it covers the end of the
     * vertical arm.
     */
    private void drawViewFinderFrame(Canvas canvas, Rect frame) {
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(FRAME_WIDTH);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);


        canvas.drawRect(frame, linePaint);

        linePaint.setColor(COLOR_CLICK_NORMAL);
        //top left
        canvas.drawLine(frame.left - FRAME_WIDTH / 2, frame.top, frame.left + FRAME_CORNER_WIDTH, frame.top, linePaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + FRAME_CORNER_WIDTH, linePaint);

        //bottom left
        canvas.drawLine(frame.left - FRAME_WIDTH / 2, frame.bottom, frame.left + FRAME_CORNER_WIDTH, frame.bottom, linePaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - FRAME_CORNER_WIDTH, linePaint);

        //top right
        canvas.drawLine(frame.right + FRAME_WIDTH / 2, frame.top, frame.right - FRAME_CORNER_WIDTH, frame.top, linePaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + FRAME_CORNER_WIDTH, linePaint);

        //bottom right
        canvas.drawLine(frame.right + FRAME_WIDTH / 2, frame.bottom, frame.right - FRAME_CORNER_WIDTH, frame.bottom, linePaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - FRAME_CORNER_WIDTH, linePaint);
    }

    /**
     * Measures the tight glyph bounds from getTextBounds rather than the advance width.
     */
    private int getTextWidth(String str, Paint paint) {
        Rect bound = new Rect();
        paint.getTextBounds(str, 0, str.length(), bound);
        return bound.width();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // DOWN falls through into MOVE, so a press that starts on the label lights it at once; a
        // move that leaves the label leaves pressed as it was.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 点在舞台的事件处理
                xInView = motionEvent.getX();
                yInView = motionEvent.getY();
                // falls through
            case MotionEvent.ACTION_MOVE:
                if ((getClickTextRect() != null) && (getClickTextRect().contains((int) motionEvent.getX(), (int) motionEvent.getY()))) {
                    pressed = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                // The listener fires only when the finger lifts inside the label rectangle.
                if ((getClickTextRect() != null) && (getClickTextRect().contains((int) motionEvent.getX(), (int) motionEvent.getY())) && (getOnClickListener() != null)) {
                    getOnClickListener().onClick();
                }
                pressed = false;
                break;
            default:
                // Any other action, such as a cancel, clears the pressed look.
                pressed = false;
                break;
        }
        // Always consuming the event keeps the later events of the same gesture coming to this
        // view.
        return true;
    }


    /**
     * A no-argument callback for taps on the label below the frame.
     */
    public interface OnClickListener {
        void onClick();
    }
}

/*
 * Rotates an image about its centre as the user drags around it, holding the rotation in curDegree
 * between 0 and 360 and applying it through the image matrix. Each move event measures the signed
 * angle between the last saved touch point and the current one around the view centre, adds it to
 * curDegree, and saves the point again so the next measurement is incremental. On release the
 * final degree goes to the registered OnRotateListener. The centre comes from the view size in
 * onDraw, so a rotation before the first draw pivots on (0, 0).
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchRotateImageView extends ImageView {
    private float curTouchX;
    private float curTouchY;

    private float centerX;
    private float centerY;
    private float saveX;
    private float saveY;
    private int curDegree;
    private int changeDegree;
    /**
     * DEGREE is the 15-degree step used by oppositionView; MIN_ROTATE_DEGREE is the remainder
     * above which it rounds up.
     */
    private static final int DEGREE = 15;
    private static final int MIN_ROTATE_DEGREE = 7;
    private static final int MAX_DEGREE = 360;
    private static final int MIN_DEGREE = 0;
    private int direction = 0;
    private OnRotateListener onRotateListener;
    private Matrix m;

    public TouchRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
        this.setScaleType(ScaleType.MATRIX);
        m = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshed on every draw; integer division drops the half pixel on odd sizes.
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.handleTouch(event);
        return true;
    }

    private void handleTouch(MotionEvent event) {
        curTouchX = event.getX();
        curTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                saveTouchPoint();
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove();
                break;
            case MotionEvent.ACTION_UP:
                // The listener gets the degree only on release, not during the drag.
                if (onRotateListener != null)
                    onRotateListener.onRotate(curDegree);
                break;
            default:
                break;
        }
    }

    private void handleTouchMove() {
        // A point exactly at the centre makes the angle NaN, which the int cast turns into 0, so
        // nothing rotates.
        changeDegree = (int) getActionDegrees(centerX, centerY, saveX, saveY, curTouchX, curTouchY);

        // Changes of 1 degree or less are ignored without saving the point, so slow drags build up
        // against the older point until they exceed 1.
        if (Math.abs(changeDegree) > 1) {
            this.oppositionView(changeDegree);
            int tempDegree = curDegree + changeDegree;
            // A negative total wraps around: curDegree 5 with change -12 gives -7 and then 353.
            if (tempDegree < 0) {
                tempDegree = MAX_DEGREE + tempDegree;
            } else if (tempDegree > MAX_DEGREE)
                tempDegree = tempDegree % 360;
            optimize(tempDegree);
            m.setRotate(curDegree, this.centerX, this.centerY);
            this.setImageMatrix(m);
            this.saveTouchPoint();
        }
    }


    /**
     * Rounds the size of the change to a multiple of DEGREE, rounding up only when the remainder
     * exceeds 7, and keeps the sign: 23 gives 30, 22 gives 15, -8 gives -15.
     */
    private int oppositionView(int changeDegree) {
        int tempChangeDegree = Math.abs(changeDegree);
        int offset = tempChangeDegree % DEGREE;
        int kk = tempChangeDegree / DEGREE;
        if (offset > MIN_ROTATE_DEGREE) {
            kk++;
        }

        return changeDegree > 0 ? (kk * DEGREE) : (kk * (-1) * DEGREE);
    }

    /**
     * Clamps the ends: 359 or more is stored as 360, and 0 or less as 0.
     */
    private void optimize(int tempDegree) {
        if (tempDegree > MAX_DEGREE - 1)
            curDegree = MAX_DEGREE;
        else if (tempDegree < MIN_DEGREE + 1)
            curDegree = MIN_DEGREE;
        else
            curDegree = tempDegree;
    }


    private void saveTouchPoint() {
        this.saveX = this.curTouchX;
        this.saveY = this.curTouchY;
    }

    /**
     * Unsigned angle P1-centre-P2 from the law of cosines, between 0 and 180; the checks below
     * give it a sign, positive for clockwise motion on screen, where y grows downward.
     */
    private double getActionDegrees(float centerX, float centerY, float x1, float y1, float x2, float y2) {
        double sideP1P2 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        double sideCenterP2 = Math.sqrt((centerX - x2) * (centerX - x2) + (centerY - y2) * (centerY - y2));
        double sideCenterP1 = Math.sqrt((x1 - centerX) * (x1 - centerX) + (y1 - centerY) * (y1 - centerY));
        double cosAngle = (sideCenterP2 * sideCenterP2 + sideCenterP1 * sideCenterP1 - sideP1P2 * sideP1P2)
                / (2 * sideCenterP2 * sideCenterP1);
        double angleRad = Math.acos(cosAngle);
        double degree = 180 * angleRad / Math.PI;

        // A drag that crosses the vertical line through the centre in the top or bottom half, or
        // the horizontal line in the left or right half, takes its sign from the crossing
        // direction; for example, left to right above the centre is positive.
        if (y1 < centerY && y2 < centerY) {
            if (x1 < centerX && x2 > centerX) {
                return degree;
            } else if (x1 >= centerX && x2 <= centerX) {
                return -degree;
            }
        }
        if (y1 > centerY && y2 > centerY) {
            if (x1 < centerX && x2 > centerX) {
                return -degree;
            } else if (x1 > centerX && x2 < centerX) {
                return degree;
            }
        }
        if (x1 < centerX && x2 < centerX) {
            if (y1 < centerY && y2 > centerY) {
                return -degree;
            } else if (y1 > centerY && y2 < centerY) {
                return degree;
            }
        }
        if (x1 > centerX && x2 > centerX) {
            if (y1 > centerY && y2 < centerY) {
                return -degree;
            } else if (y1 < centerY && y2 > centerY) {
                return degree;
            }
        }

        // With both points in the same quadrant, a larger slope at the start than at the end means
        // counter-clockwise motion on screen, so the angle is made negative; any other layout
        // returns it unsigned.
        float tanB = (y1 - centerY) / (x1 - centerX);
        float tanC = (y2 - centerY) / (x2 - centerX);
        if (((x1 > centerX && y1 > centerY) && (x2 > centerX && y2 > centerY)) && tanB > tanC) {
            degree = -degree;
        } else if (((x1 > centerX && y1 < centerY) && (x2 > centerX && y2 < centerY)) && tanB > tanC) {
            degree = -degree;
        } else if (((x1 < centerX && y1 < centerY) && (x2 < centerX && y2 < centerY)) && tanB > tanC) {
            degree = -degree;
        } else if (((x1 < centerX && y1 > centerY) && (x2 < centerX && y2 > centerY)) && tanB > tanC) {
            degree = -degree;
        }
        return degree;
    }

    public float getCurDegree() {
        return curDegree;
    }

    /**
     * Values outside 0 to 360 are ignored; accepted ones rotate the image at once without
     * notifying the listener.
     */
    public void setCurDegree(int curDegree) {
        if (curDegree >= MIN_DEGREE && curDegree <= MAX_DEGREE) {
            this.curDegree = curDegree;
            m.setRotate(curDegree, this.centerX, this.centerY);
            this.setImageMatrix(m);
        }
    }


    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    public interface OnRotateListener {
        public void onRotate(int curTime);
    }
}

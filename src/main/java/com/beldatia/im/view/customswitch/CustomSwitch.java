/*
 * Draws an on/off switch as a rounded track with a circular knob, and toggles it on tap. Touch
 * events move the knob painter between press and release; ACTION_UP goes through performClick,
 * which flips checked, redraws and notifies the listener. onDraw pushes the view's checked state
 * and enabled alpha into both painters just before they draw. onSizeChanged hands both painters
 * the size they lay out against.
 */
package com.beldatia.im.view.customswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldatia.im.view.customswitch.painter.SwitchInboxPinnedPainter;

/**
 * 开关控件。A tap toggles it and reports the new state to the listener; setChecked changes the state
 * without calling the listener. The track and the knob are drawn by two painters.
 */
public class CustomSwitch extends View {

    /**
     * Track colours for on and off; KNOB_COLOR fills the knob in both states.
     */
    private static final int ON_COLOR = Color.parseColor("#4cd964");
    private static final int OFF_COLOR = Color.parseColor("#e5e5e5");
    private static final int KNOB_COLOR = Color.WHITE;

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final TrackPainter trackPainter = new TrackPainter();
    private final KnobPainter knobPainter = new KnobPainter();

    public CustomSwitch(Context context) {
        super(context);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Marks the view clickable; both painters start in INIT until the first touch.
        setClickable(true);
        trackPainter.setState(CustomSwitchState.INIT);
        knobPainter.setState(CustomSwitchState.INIT);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 51 × 31 dp truncated to whole pixels, e.g. 140 × 85 at density 2.75;
        // resolveSize keeps an exact spec and shrinks to a smaller at-most limit.
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both painters cover the full view; any draw before the first size change uses zero
        // sizes.
        trackPainter.onSizeChanged(w, h);
        knobPainter.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false, so it takes no events and neither toggles nor shows a
        // press.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the knob reacts to press state; TrackPainter.setState does nothing.
                knobPainter.setState(CustomSwitchState.PRESS);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                knobPainter.setState(CustomSwitchState.RELEASE);
                invalidate();
                break;
            // Any up after a down toggles through performClick, whose own invalidate also draws
            // the release state.
            case MotionEvent.ACTION_UP:
                knobPainter.setState(CustomSwitchState.RELEASE);
                performClick();
                break;
        }
        // Returning true for every action, MOVE included, keeps the rest of the gesture coming
        // here.
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener first; onCheckedChanged then receives the
        // already flipped value.
        super.performClick();
        checked = !checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State is applied to the painters at draw time, so setChecked and setEnabled only need to
        // invalidate.
        trackPainter.setColor(checked ? ON_COLOR : OFF_COLOR);
        knobPainter.setChecked(checked);
        // A disabled switch draws the track at half alpha (128); the knob is not dimmed.
        int alpha = isEnabled() ? 255 : 128;
        trackPainter.paint.setAlpha(alpha);
        trackPainter.draw(canvas);
        knobPainter.draw(canvas);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * 底部圆角轨道
     */
    private static class TrackPainter implements SwitchInboxPinnedPainter {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private int color = OFF_COLOR;

        @Override
        public void draw(Canvas canvas) {
            // setColor also replaces the paint's alpha with the colour's own, so the alpha set in
            // onDraw is saved and put back afterwards.
            int alpha = paint.getAlpha();
            paint.setColor(color);
            paint.setAlpha(alpha);
            // A corner radius of half the height gives fully round ends, e.g. 31 for a 62 px tall
            // view.
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            rect.set(0, 0, width, height);
        }

        @Override
        public void setState(CustomSwitchState state) {
        }
    }

    /**
     * 圆形滑块：选中时在右边，未选中时在左边，按下时稍大
     */
    private static class KnobPainter implements SwitchInboxPinnedPainter {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int color = KNOB_COLOR;
        private int width;
        private int height;
        private boolean checked;
        private CustomSwitchState state = CustomSwitchState.INIT;

        void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(color);
            // For a 102 × 62 px view: radius 29 (30 while pressed), centre x 71 when checked and
            // 31 when not, so the knob sits 2 px inside the track edges.
            float radius = height / 2f - 2;
            if (state == CustomSwitchState.PRESS) {
                radius += 1;
            }
            float cx = checked ? width - height / 2f : height / 2f;
            canvas.drawCircle(cx, height / 2f, radius, paint);
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setState(CustomSwitchState state) {
            this.state = state;
        }
    }
}

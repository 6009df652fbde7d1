/*
 * Draws a ring chart: a grey full circle, then one coloured arc per PercentItem, laid end to end
 * clockwise from 12 o'clock, with an optional column of coloured description lines centred inside.
 * The three-argument constructor reads sizes and the text flag from XML attributes before the
 * paints are built, and each draw reapplies width, size and colour to the two shared paints, so
 * setter changes take effect. postAnimateInvalidate zeroes every item's percent, and a background
 * thread raises each one by 1 per frame back to its target, requesting a redraw each time. Ring
 * width, radius and the item list are saved and restored through SavedState, which parcels each
 * PercentItem.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.beldatia.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形百分比
 */
public class RingPercentView extends View {

    // 默认颜色：单色
    public static final int DEFAULT_COLOR0 = 0xffeeeeee;
    // 默认颜色：多色
    public static final int DEFAULT_COLOR1 = 0xfffd727f;
    public static final int DEFAULT_COLOR2 = 0xff6fb3ff;
    public static final int DEFAULT_COLOR3 = 0xff65e7d3;
    public static final int DEFAULT_COLOR4 = 0xffffe400;
    public static final int DEFAULT_COLOR5 = 0xff8b41bf;
    public static final int DEFAULT_COLOR6 = 0xff69ce06;

    // 默认多色设置
    private static final int DRAW_COLOR_ARRAY[] = {DEFAULT_COLOR1,
            DEFAULT_COLOR2,
            DEFAULT_COLOR3,
            DEFAULT_COLOR4,
            DEFAULT_COLOR5,
            DEFAULT_COLOR6
    };

    /**
     * These dp/sp defaults are converted to pixels when the instance is created, before any
     * constructor body runs, so setupCustomAttribute sees them as its fallback values.
     */
    private int mRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()); // 线条宽度
    private int mRingRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()); // 图表半径
    private int mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()); // 文字大小
    private int mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()); // 描述文字间距距离
    private boolean mTextShow = true; // 是否显示文字

    private Paint mDrawPaint; // 圆环绘制Paint
    private Paint mTextPaint; // 文字绘制Paint

    /**
     * Holds only items whose percent was above 0 when added; arcs and text lines follow list
     * order, and onRestoreInstanceState swaps in a new list instance.
     */
    private List<PercentItem> mPercentItems = new ArrayList<>();

    private static float PERCENT_ADJUST = -90; // 初始0度处于时钟3点钟位置，调整至12点钟

    /**
     * Reads no XML attributes, so every size keeps its dp/sp default.
     */
    public RingPercentView(Context context) {
        super(context);
        initView();
    }

    public RingPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, because the paints copy mRingWidth and
        // mTextSize when they are created.
        setupCustomAttribute(attrs);
        initView();
    }

    public RingPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取默认颜色，超过数组声明的颜色时进行循环
     * 
     * @param index
     * @return
     */
    public static int getDefaultColor(int index) {
        // The index wraps around the six colours: index 7 gives 7 % 6 = 1, i.e. DEFAULT_COLOR2.
        return DRAW_COLOR_ARRAY[index % DRAW_COLOR_ARRAY.length];
    }

    /**
     * 自定义组件属性
     */
    private void setupCustomAttribute(AttributeSet attrs) {

        // No default style is applied, so each attribute absent from the XML falls back to the
        // field's current value.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.RingPercentView, 0, 0);

        try {
            mRingWidth = a.getDimensionPixelSize(R.styleable.RingPercentView_ringWidth, mRingWidth);
            mRingRadius = a.getDimensionPixelSize(R.styleable.RingPercentView_ringRadius, mRingRadius);
            mTextSize = a.getDimensionPixelSize(R.styleable.RingPercentView_textSize, mTextSize);
            mTextPadding = a.getDimensionPixelSize(R.styleable.RingPercentView_textPadding, mTextPadding);
            mTextShow = a.getBoolean(R.styleable.RingPercentView_textShow, mTextShow);
        } finally {
            // Recycling in finally returns the TypedArray even if a getter throws.
            a.recycle();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        setDrawPaint();
        setTextPaint();
        // Android saves view state only for views that have an id, so onSaveInstanceState is
        // reached only then.
        setSaveEnabled(true); // 配置护持存活状态，持有数据
    }

    // 圆形线条
    private void setDrawPaint() {
        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStrokeWidth(mRingWidth); // 设置线条宽度
        mDrawPaint.setColor(DEFAULT_COLOR0); // 设置默认颜色
        mDrawPaint.setStyle(Paint.Style.STROKE); // 空心
    }

    /**
     * 提供变量设置，避免变量不能及时生效
     * 
     * @param color
     * @return
     */
    private Paint getDrawPaint(int color) {
        // One Paint is shared by the grey circle and all arcs, so it must be fetched right before
        // each draw call that uses it.
        mDrawPaint.setStrokeWidth(mRingWidth); // 设置线条宽度
        mDrawPaint.setColor(color); // 设置颜色
        return mDrawPaint;
    }

    // 文字
    private void setTextPaint() {
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setColor(DEFAULT_COLOR0);
        mTextPaint.setAntiAlias(true);
    }

    /**
     * 提供变量设置，避免变量不能及时生效
     * 
     * @param color
     * @return
     */
    private Paint getTextPaint(int color) {
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(color);
        return mTextPaint;
    }

    /**
     * Returns the field itself, so callers' changes to it show on the next draw.
     */
    public List<PercentItem> getPercentItems() {
        return this.mPercentItems;
    }

    /**
     * Appends to the existing items rather than replacing them, and addPercentItem drops
     * zero-percent entries.
     */
    public void setPercentItems(List<PercentItem> percentItems) {
        for (PercentItem percentItem : percentItems) {
            addPercentItem(percentItem);
        }
    }

    /**
     * 通过循环，重新绘制图形
     * 
     * @param frameRate 刷新间隔
     */
    public void postAnimateInvalidate(final int frameRate) {
        // 存储百分比数据
        final int[] percentArray = new int[mPercentItems.size()];
        // The frame count equals the largest target, because each frame raises every unfinished
        // item by exactly 1. With targets 30 and 50 the loop runs 50 frames, and the first item
        // stops at 30 after frame 30.
        int maxPercent = 0;
        for (int i = 0; i < mPercentItems.size(); i++) {
            PercentItem percentItem = mPercentItems.get(i);
            percentArray[i] = percentItem.getPercent();
            if (percentItem.getPercent() > maxPercent) {
                maxPercent = percentItem.getPercent();
            }

            // Zeroing makes the ring start empty; the targets survive in percentArray, matched to
            // items by index.
            percentItem.setPercent(0);
        }

        final int times = maxPercent;
        // The thread works on the items present now, so items added or a list replaced meanwhile
        // stay out of its reach.
        final List<PercentItem> items = new ArrayList<>(mPercentItems);
        // Total running time is about times × frameRate ms, e.g. 50 frames at 20 ms is about one
        // second.
        new Thread() {
            @Override
            public void run() {
                int time = 0;
                while (true) {
                    time++;
                    if (time > times) {
                        break;
                    }
                    for (int i = 0; i < items.size(); i++) {
                        // 只对不满足配置百分比进行处理
                        if (items.get(i).getPercent() != percentArray[i]) {
                            items.get(i).setPercent(items.get(i).getPercent() + 1);
                        }
                    }
                    // postInvalidate is used because this runs off the UI thread, where invalidate
                    // may not be called.
                    postInvalidate();
                    try {
                        Thread.sleep(frameRate);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps running until all frames
                        // are done.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 添加百分比项目
     * <p/>
     * 百分比为0时忽略该项目
     * 
     * @param percentItem
     */
    public void addPercentItem(PercentItem percentItem) {
        // Items at 0 or below are dropped, so they get neither an arc nor a text line.
        if (percentItem.getPercent() > 0) {
            mPercentItems.add(percentItem);
        }
    }

    /**
     * 获取线条宽度
     * 
     * @return
     */
    public int getRingWidth() {
        return mRingWidth;
    }

    /**
     * 设置线条宽度
     * 
     * @param ringWidth
     */
    public void setRingWidth(int ringWidth) {
        // No redraw is requested here; the new width shows on the next draw.
        this.mRingWidth = ringWidth;
        mDrawPaint.setStrokeWidth(mRingWidth);
    }

    /**
     * 获取图表半径
     * 
     * @return
     */
    public int getRingRadius() {
        return mRingRadius;
    }

    /**
     * 设置图标半径
     * 
     * @param ringRadius
     */
    public void setRingRadius(int ringRadius) {
        // No layout is requested here; the new radius affects measuring on the next layout pass
        // and drawing on the next draw.
        this.mRingRadius = ringRadius;
    }

    /**
     * 获取文字大小
     *
     * @return
     */
    public int getTextSize() {
        return this.mTextSize;
    }

    /**
     * 设置文字尺寸
     * @param textSize
     */
    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
        mTextPaint.setTextSize(mTextSize);
    }

    /**
     * 获取文字间距
     */
    public int getTextPadding() {
        return this.mTextPadding;
    }
    
    /**
     * 设置文字间距
     */
    public void setTextPadding(int textPadding) {
        this.mTextPadding = textPadding;
    }

    /**
     * 获取文字显示状态
     *
     * @return
     */
    public boolean isTextShow() {
        return this.mTextShow;
    }

    /**
     * 设置文字
     *
     * @param textShow
     */
    public void setTextShow(boolean textShow) {
        this.mTextShow = textShow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On each axis the view asks for padding plus the ring's diameter, and resolveSizeAndState
        // lets the parent's spec override that.
        int width = getPaddingLeft() + getWrapContentSize() + getPaddingRight();
        // Example: a 100 px radius with 10 px padding on each side asks for 220 px; with an exact
        // spec the parent's size wins instead.
        int w = resolveSizeAndState(width, widthMeasureSpec, 0);

        int height = getPaddingBottom() + getWrapContentSize() + getPaddingTop();
        int h = resolveSizeAndState(height, heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    private int getWrapContentSize() {
        return mRingRadius * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is the middle of the whole view; padding does not shift it.
        Point center = new Point(getWidth() / 2, getHeight() / 2);
        drawRing(canvas, center);

        if (isTextShow()) { // 显示文字
            drawDescribeText(canvas, center);
        }
    }

    /**
     * 绘制圆环
     *
     * @param canvas
     */
    private void drawRing(Canvas canvas, Point center) {
        float startAngle = PERCENT_ADJUST;
        // Example: width 5 gives 3, so with radius 100 the stroke's centre line sits at 97 and its
        // outer edge at 99.5, inside 100.
        int strokeWidth = (mRingWidth + 1) / 2; // STROKE画圆是从Path中轴向外画圆，向内+1向上取整
        // Only this draw is clamped to a smaller layout; the configured radius stays for larger
        // ones.
        int radius = mRingRadius;
        if (radius > Math.min(center.x, center.y)) { // 指定半径不大于布局
            radius = Math.min(center.x, center.y);
        }
        int ringRadius = radius - strokeWidth; // 保证线条宽度始终在mRingRadius内
        // The grey circle is drawn first so the coloured arcs cover it.
        canvas.drawCircle(center.x, center.y, ringRadius, getDrawPaint(DEFAULT_COLOR0));

        if (!mPercentItems.isEmpty()) { // 是否存在百分比
            RectF oval = new RectF(center.x - ringRadius, center.y - ringRadius,
                    center.x + ringRadius, center.y + ringRadius);
            for (PercentItem percentItem : mPercentItems) {
                // Each arc starts where the previous one ended: items of 25 and 50 sweep -90 to 0
                // degrees, then 0 to 180. Totals above 100 wrap past 12 o'clock over the first
                // arcs.
                canvas.drawArc(oval, startAngle, percent2Degree(percentItem.getPercent()), false,
                        getDrawPaint(percentItem.getColor()));
                startAngle += percent2Degree(percentItem.getPercent());
            }
        }
    }

    /**
     * 绘制描述性文字
     *
     * @param canvas
     * @param center
     */
    private void drawDescribeText(Canvas canvas, Point center) {
        // 居中显示文字数据，控制显示岱最大边界，超出显示长度控制显示岱边界
        int widthHalf = (getTextShowMaxWidth() > getMaxTextWidth()) ? getMaxTextWidth() / 2
                : getTextShowMaxWidth() / 2;
        // getMaxTextHeight is the whole text block's height: 3 lines at size 24 with padding 6
        // give 24·3 + 6·2 = 84, so heightHalf is 42.
        int heightHalf = (getTextShowMaxHeight() > getMaxTextHeight()) ? getMaxTextHeight() / 2
                : getMaxTextHeight() / 2;

        // The first baseline sits half a line step below the block's top; with the numbers above
        // it is center.y − 42 + 15, and each later line moves 30 px down.
        int baseLine = center.y - heightHalf + (mTextSize + mTextPadding) / 2;
        // Lines are left-aligned at the centre minus half the narrower of the widest text and the
        // square inside the ring.
        int left = center.x - widthHalf;
        for (PercentItem percentItem : mPercentItems) {
            // Each description is shortened to fit the square before drawing.
            canvas.drawText(getEllipsizeText(percentItem.getDescribe()), left, baseLine, getTextPaint(percentItem.getColor()));
            baseLine += mTextSize + mTextPadding;
        }
    }

    /**
     * 每行字数大于限制宽度时省略
     *
     * @param textString
     * @return
     */
    private String getEllipsizeText(String textString) {
        // A fresh TextPaint at mTextSize measures the text for ellipsizing; the drawing paint
        // stays untouched.
        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mTextSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);

        // Text wider than the square's side is cut at the end with an ellipsis.
        CharSequence txt = TextUtils.ellipsize(textString, textPaint, getTextShowMaxWidth(), TextUtils.TruncateAt.END);
        return txt.toString();
    }

    /**
     * 百分比转换成图形角度
     *
     * @param percent
     * @return
     */
    private float percent2Degree(int percent) {
        // One percent is 3.6 degrees, so 25 becomes 90.
        return (float) (percent * 3.6);
    }

    /**
     * 获取描述性文字显示域宽度
     *
     * @return
     */
    private int getTextShowMaxWidth() {
        // 圆内切正方形
        int width = mRingRadius - mRingWidth;
        // Side of the square inscribed in a circle of this radius: 2·r/√2. The int cast happens
        // before doubling, so r = 95 gives 67 × 2 = 134.
        width = (int) ((width) / Math.sqrt(2)) * 2;

        return width;
    }

    /**
     * 获取描述性文字显示域高度
     *
     * @return
     */
    private int getTextShowMaxHeight() {
        return getTextShowMaxWidth();
    }

    /**
     * 获取描述性文字最大宽度
     * <p/>
     * 用于文字居中处理
     *
     * @return
     */
    private int getMaxTextWidth() {
        int maxWidth = 0;
        for (PercentItem percentItem : mPercentItems) {
            String text = percentItem.getDescribe();
            Rect rect = new Rect();
            // Measured with the shared text paint, whose size is whatever was last set on it.
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            if (rect.width() > maxWidth) {
                maxWidth = rect.width();
            }
        }

        return maxWidth;
    }

    /**
     * 获取描述性文字总行高度
     * <p/>
     * 用于文字居中处理
     * @return
     */
    private int getMaxTextHeight() {
        // n lines with n − 1 gaps between them; with no items this is −mTextPadding, but then no
        // lines are drawn.
        return mTextSize * mPercentItems.size() + mTextPadding * (mPercentItems.size() - 1);
    }

    /**
     * 百分比数据信息
     */
    public static class PercentItem implements Parcelable {
        private int color;
        private int percent;
        private String describe;

        /**
         * @param color    颜色
         * @param percent  百分比
         * @param describe 描述
         */
        public PercentItem(int color, int percent, String describe) {
            // Only this constructor adds the "· " prefix; setDescribe and the Parcel constructor
            // store text as given, so restored items do not get a second prefix.
            this.color = color;
            this.percent = percent;
            // 默认添加符首字符
            this.describe = "· " + describe;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads color, percent and describe in this exact order.
            dest.writeInt(this.color);
            dest.writeInt(this.percent);
            dest.writeString(this.describe);
        }

        public static final Creator<PercentItem> CREATOR = new Creator<PercentItem>() {
            public PercentItem createFromParcel(Parcel source) {
                return new PercentItem(source);
            }

            public PercentItem[] newArray(int size) {
                return new PercentItem[size];
            }
        };

        /**
         * Used by CREATOR when items are read back from a Parcel.
         */
        protected PercentItem(Parcel in) {
            this.color = in.readInt();
            this.percent = in.readInt();
            this.describe = in.readString();
        }
    }

    /**
     * Carries the view's settings across state save and restore; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    public static class SavedState extends BaseSavedState {
        int ringWidth;
        int ringRadius;
        int textSize;
        int textPadding;
        boolean textShow;
        List<PercentItem> percentItems;
        public SavedState(Parcelable superState) {
            super(superState);
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(ringWidth);
            out.writeInt(ringRadius);
            out.writeInt(textSize);
            out.writeInt(textPadding);
            // The boolean goes out as 1 or 0 and is read back as == 1.
            out.writeInt(textShow ? 1 : 0);
            // Read back by readTypedList with PercentItem.CREATOR into a new list.
            out.writeTypedList(percentItems);
        }
        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public SavedState(Parcel source) {
            super(source);
            ringWidth = source.readInt();
            ringRadius = source.readInt();
            textSize = source.readInt();
            textPadding = source.readInt();
            textShow = source.readInt() == 1;
            percentItems = new ArrayList<>();
            source.readTypedList(percentItems, PercentItem.CREATOR);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.ringWidth = mRingWidth;
        ss.ringRadius = mRingRadius;
        // Only ringWidth, ringRadius and the item list are filled here, and restore reads back
        // only those three.
        ss.percentItems = mPercentItems;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state){
        // States of other types go to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mRingWidth= ss.ringWidth;
        mRingRadius = ss.ringRadius;
        // The restored list replaces the old instance; the restored width reaches the paint on the
        // next draw through getDrawPaint.
        mPercentItems = ss.percentItems;
    }
}

/*
 * Works as a vertical picker wheel. setItems fills an inner vertical LinearLayout with one
 * TextView row per string, and each row is sized from the find_zimubopan drawable unless
 * setItemHeight was called first. During scrolling, onScrollChanged highlights whichever row is
 * nearest the top. When the finger lifts, onTouchEvent starts scrollerTask, which polls the scroll
 * offset until it stops changing, snaps to the nearest row boundary and reports that row through
 * OnWheelViewListener. The snap task, setSeletion and the getters all share selectedIndex,
 * itemHeight and items.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldatia.im.R;

import java.util.ArrayList;
import java.util.List;

public class BandView extends ScrollView
{
	public static final String TAG = BandView.class.getSimpleName();
	/** 滚动显示的item个数 */
	int displayItemCount;

	int initialY;
	Runnable scrollerTask;
	
	/**
	 * Polling interval in milliseconds between the offset checks made by scrollerTask.
	 */
	int newCheck = 50;
	
	/**
	 * Row height in pixels. 0 means not yet known, and createView then takes it from the
	 * drawable's bitmap height. Every snap and highlight calculation divides by this value.
	 */
	int itemHeight = 0;
	
	private Context context;

	private LinearLayout views;

	List<String> items;

	private static final int SCROLL_DIRECTION_UP = 0;

	private static final int SCROLL_DIRECTION_DOWN = 1;

	private int scrollDirection = -1;

	Paint paint;

	private OnWheelViewListener onWheelViewListener;

	/**
	 * Callback class with an empty default. Callers subclass it and override onSelected, which
	 * receives the snapped row index and that row's string.
	 */
	public static class OnWheelViewListener
	{
		public void onSelected(int selectedIndex, String item)
		{
		}
	}
	
	private List<String> getItems()
	{
		return items;
	}

	/**
	 * Must run after construction, because views is created in init. The strings are copied into
	 * items, so later changes to the caller's list are not seen. Old rows are removed first so
	 * repeated calls don't stack rows, and selectedIndex keeps its previous value.
	 */
	public void setItems(List<String> list)
	{
		if (null == items) 
		{
			items = new ArrayList<String>();
		}
		views.removeAllViews();
		items.clear();
		items.addAll(list);
		initData();
	}

	public BandView(Context context)
	{
		super(context);
		init(context);
	}

	public BandView(final Context r_context, AttributeSet attrs, int defStyle)
	{
		super(r_context, attrs, defStyle);
		init(r_context);
	}

	public BandView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	
	private void init(Context context)
	{
		this.context = context;
		Log.d(TAG, "parent: " + getParent());
		this.setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		this.addView(views);
		scrollerTask = new Runnable()
		{
			public void run() {
				int newY = getScrollY();
				// initialY was stored newCheck ms earlier, so an unchanged offset means motion has
				// ended. Otherwise the else branch re-arms the check with the fresh offset.
				if (initialY - newY == 0) // has stopped
				{// 停止了
					// Snaps to the nearest row. With itemHeight 100 and initialY 260, the
					// remainder 60 exceeds 50, so it scrolls to 300 and picks row 3. At 240 the
					// remainder is 40, so it scrolls back to 200 and picks row 2. At 300 no scroll
					// is needed and row 3 is reported at once.
					final int remainder = initialY % itemHeight;
					final int divided = initialY / itemHeight;
					if (remainder == 0)
					{
						selectedIndex = divided;
						onSelectCallBack();
					} 
					else {
						if (remainder > itemHeight / 2) 
						{
							// The listener fires right after smoothScrollTo starts the animation,
							// not when the animation ends.
							BandView.this.post(new Runnable() 
							{
								@Override
								public void run() 
								{
									BandView.this.smoothScrollTo(0, initialY - remainder + itemHeight);
									selectedIndex = divided + 1;
									onSelectCallBack();
								}
							});
						} else
						{
							BandView.this.post(new Runnable()
							{
								@Override
								public void run() 
								{
									BandView.this.smoothScrollTo(0, initialY - remainder);
									selectedIndex = divided;
									onSelectCallBack();
								}
							});
						}

					}

				} else {
					initialY = getScrollY();
					BandView.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};

	}

	/**
	 * Records the current offset and schedules the first stop check. onTouchEvent calls it on
	 * ACTION_UP.
	 */
	public void startScrollerTask() {

		initialY = getScrollY();
		this.postDelayed(scrollerTask, newCheck);
	}
	/** 选中的区域 */
	int[] selectedAreaBorder;
	// 选中的item
	int selectedIndex = 0;

	
	
	/**
	 * displayItemCount is fixed at 1, so when createView sizes the view it is one row tall and
	 * shows a single item. Rows are added in list order, and the first row is highlighted.
	 */
	private void initData()
	{
		displayItemCount = 1;

		for (String item:items) 
		{
			views.addView(createView(item));
		}

		refreshItemView(0);
	}

	/**
	 * Call before setItems. A non-zero height makes createView skip measuring the drawable and
	 * leave this view's and the container's layout params alone.
	 */
	public void setItemHeight(int r_itemHeight) {
		this.itemHeight = r_itemHeight;
	}
	
	/**
	 * Width always comes from the drawable's bitmap. On the first row with itemHeight 0 the height
	 * is taken from it too, and both the row container and this view are sized to width by
	 * itemHeight × displayItemCount.
	 */
	private TextView createView(String item)
	{
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
		tv.setText(item);
		// A single-line marquee only scrolls while the TextView is selected, and refreshItemView
		// sets that on the highlighted row.
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setGravity(Gravity.CENTER);
		int width = getViewMeasuredWidth();
		if (itemHeight == 0) {
			itemHeight = getViewMeasuredHeight();
			views.setLayoutParams(new FrameLayout.LayoutParams(
					width,
					itemHeight * displayItemCount));
			this.setLayoutParams(new LinearLayout.LayoutParams(
					width,
					itemHeight * displayItemCount));
		}
		tv.setLayoutParams(new LayoutParams(width, itemHeight));
		return tv;
	}

	//推算y
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		// Re-highlights on every scroll step, so the colour tracks the finger before the snap.
		refreshItemView(t);
		if (t > oldt) 
		{
			scrollDirection = SCROLL_DIRECTION_DOWN;
		} 
		else
		{
			scrollDirection = SCROLL_DIRECTION_UP;
		}
	}

	//刷新item view
	private void refreshItemView(int y)
	{
		// Returning early keeps an unset height from causing a division by zero.
		if (itemHeight == 0)
		{
			return;
		}
		// Rounds to the nearest row. With itemHeight 100, y 160 gives remainder 60 and position 2,
		// while y 140 stays at position 1.
		int position = y / itemHeight;
		int remainder = y % itemHeight;
		int divided = y / itemHeight;

		if (remainder == 0) 
		{
			position = divided;
		}
		else
		{
			if (remainder > itemHeight / 2) 
			{
				position = divided + 1;
			}
		}
		
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			if (null == itemView) {
				return;
			}
			// The nearest row turns white and selected, which starts its marquee; every other row
			// turns grey.
			if (position == i) {
				itemView.setTextColor(Color.parseColor("#ffffff"));
				itemView.setSelected(true);
			} else {
				itemView.setTextColor(Color.parseColor("#999999"));
				itemView.setSelected(false);
			}
		}
	}

	/**
	 * 获取选中区域的边界
	 */
	private int[] obtainSelectedAreaBorder() 
	{
		if (null == selectedAreaBorder) 
		{
			selectedAreaBorder = new int[2];
			selectedAreaBorder[0] = 0;
			selectedAreaBorder[1] =  itemHeight;
		}
		return selectedAreaBorder;
	}

	/**
	 * The argument is ignored. Any call, including the null passed from onSizeChanged, installs
	 * the find_zimubopan drawable, the same image whose bitmap sizes the rows.
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_zimubopan));
	}

	int viewWidth;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(TAG, "w: " + w + ", h: " + h + ", oldw: " + oldw + ", oldh: " + oldh);
		viewWidth = w;
		setBackgroundDrawable(null);
	}

	/** 选中回调 */
	private void onSelectCallBack() 
	{
		// Reads items at selectedIndex, so the index must lie within the list. Nothing is sent
		// when no listener is set.
		if (null != onWheelViewListener) 
		{
			onWheelViewListener.onSelected(getSelectIndex(),
					items.get(getSelectIndex()));
		}

	}

	/**
	 * selectedIndex changes at once, but the scroll is posted, so it uses itemHeight as it is when
	 * the message runs. No listener call is made. For example, position 4 with itemHeight 100
	 * scrolls to y 400.
	 */
	public void setSeletion(int position) 
	{
		final int p = position;
		selectedIndex = p;
		this.post(new Runnable()
		{
			@Override
			public void run() 
			{
				BandView.this.smoothScrollTo(0, p * itemHeight);
				refreshItemView(p * itemHeight);
			}
		});
	}

	public String getSeletedItem() 
	{
		return items.get(selectedIndex);
	}

	public int getSelectIndex() 
	{
		return selectedIndex;
	}
	
	@Override
	public void fling(int velocityY) 
	{
		// Dividing the velocity by 3 makes flings slower and shorter before the stop check snaps
		// them.
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Only ACTION_UP starts the stop check. Every event still goes to ScrollView, so dragging
		// and flinging keep working.
		if (ev.getAction() == MotionEvent.ACTION_UP) 
		{
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	public OnWheelViewListener getOnWheelViewListener() 
	{
		return onWheelViewListener;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) 
	{
		this.onWheelViewListener = onWheelViewListener;
	}
	
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Decodes the whole drawable just to read its pixel height; getViewMeasuredWidth does the same
	 * for width.
	 */
	private int getViewMeasuredHeight() {
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.find_zimubopan);
		return bmp.getHeight();
	}
	private int getViewMeasuredWidth() {
	return	BitmapFactory.decodeResource(getResources(), R.drawable.find_zimubopan).getWidth();
	}


}

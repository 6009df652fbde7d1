/*
 * Provides a draggable floating button inside the manager's FrameLayout, starting at two thirds of
 * the display height. onTouchEvent turns touches into three gestures. Dragging moves the button by
 * rewriting its left and top margins. A tap with under 10 px of movement opens the big window.
 * Holding still past the system long-press timeout runs change2HomeTab. mLongPressed and the touch
 * handler share the down and current coordinates and the longClick flag, which stops the release
 * of a long press from also counting as a tap.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.HomeTabsFragmentActivity;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends LinearLayout {

	/**
	 * Static, so one cached value serves every instance; 0 means not yet found.
	 */
	private static int statusBarHeight;
	private FloatWindowManager windowManager;

	private LayoutParams params;

	public FloatWindowSmallView(Context context, FloatWindowManager w) {
		super(context);

		windowManager = w;

		// 缩小窗口的icon图片
		LayoutInflater.from(context).inflate(R.layout.view_float_window_small,
				this);

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Only the top margin is set, so the button starts at the left edge. A 1920-pixel-tall
		// display gives a top margin of 1280.
		flp.setMargins(0, height * 2 / 3, 0, 0);

		setLayoutParams(flp);

		setPressed(false);
	}

	private volatile long downTime;
	private volatile boolean longClick=false;
	final Handler handler = new Handler();       
    Runnable mLongPressed = new Runnable() {
        // Runs after the long-press timeout. Movement of 10 px or more on either axis since
        // ACTION_DOWN cancels the gesture. On success it sets longClick, so ACTION_UP won't also
        // treat the touch as a tap.
        public void run() {
        	
        	long now = System.currentTimeMillis();        	
        	if (((now - downTime) >= ViewConfiguration.getLongPressTimeout()) 
        			&&Math.abs(xDownInScreen - xInScreen) < 10 
        			&& Math.abs(yDownInScreen - yInScreen) < 10) {
        		longClick=true;
        		setPressed(true);
	        	change2HomeTab();
	        	
			}
        }   
    };

	// 记录手指移动时在屏幕的坐标
	private float xInScreen;
	private float yInScreen;
	// 记录手指按下时在屏幕的坐标
	private float xDownInScreen;
	private float yDownInScreen;
	// 记录手指按下时在小悬浮窗的View上的坐标
	private float xInView;
	private float yInView;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The finger's offset inside this view is kept so dragging doesn't make the view jump
			// under the finger. The current point starts equal to the down point, so a tap with no
			// ACTION_MOVE measures zero movement.
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			
			downTime=event.getEventTime();
			// The long-press check is scheduled for the system timeout. It is removed again on
			// ACTION_UP or ACTION_CANCEL.
			handler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());  
			
			break;
		case MotionEvent.ACTION_MOVE:
			
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// Every move event shows the pressed state and repositions the button. The 10 px
			// threshold only matters on ACTION_UP, where it decides whether the touch was a tap.
			setPressed(true);

			// 手指移动的时候更新小悬浮窗的位置
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			
			
			handler.removeCallbacks(mLongPressed); 
			
			// 如果手指离开屏幕时，xDownInScreen和xInScreen相等，且yDownInScreen和yInScreen相等，则视为触发了单击事件。
			if (Math.abs(xDownInScreen - xInScreen) < 10 && Math.abs(yDownInScreen - yInScreen) < 10 && !longClick) {
			 setPressed(true);
				openBigWindow();
			}
			// Reset here so the next touch starts without a leftover long press.
			longClick=false;
			setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:

			handler.removeCallbacks(mLongPressed);
			downTime=0;
			break;
		default:
			setPressed(false);
			break;
		}
		
		 // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
		 // ACTION_DOWN.
		 return true;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		// The new margins are the finger position minus the grab offset, clamped to the parent.
		// Negative values become 0. With parent width 1080, view width 200 and w 950, w becomes
		// 880, so the right edge stays inside.
		int w = (int) (xInScreen - xInView);
		int h = (int) (yInScreen - yInView);

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if( w<0)
		{
			w=0;
		}
		if(h<0)
		{
			h=0;
		}
		
		int width=windowManager.getParentView().getWidth();
		int height=windowManager.getParentView().getHeight();
		if(getWidth()+w>width)
		{
			w=width-getWidth();
		}
		if( getHeight()+h>height)
		{
			h=height-getHeight();
		}
		flp.setMargins(w, h, 0, 0);

		setLayoutParams(flp);
		requestLayout();
		invalidate();
	}

	/**
	 * 打开大悬浮窗，同时关闭小悬浮窗。
	 */
	private void openBigWindow() {
		windowManager.removeSmallWindow();
		windowManager.showBigWindow();
	}

	/**
	 * Activities are matched by simple class name. If the home tabs activity is already current,
	 * the button hides and the tab host is shown; otherwise that activity is started from the
	 * current one.
	 */
	private void change2HomeTab() {
		String name = AlaConfig.getCurrentActivity().getClass()
				.getSimpleName();

		if(name.equals(HomeTabsFragmentActivity.class.getSimpleName()))
		{
			windowManager.removeSmallWindow();
			((HomeTabsFragmentActivity) AlaConfig.getCurrentActivity()).showTabHost(true);
		}else{
			Intent intent = new Intent(AlaConfig.getCurrentActivity(),
					HomeTabsFragmentActivity.class);
			AlaConfig.getCurrentActivity().startActivity(intent);
		}
	}
	
	
	 /**
	  * Reads the framework's internal status_bar_height resource id by reflection and converts it
	  * to pixels. On any exception it prints the trace and returns 0, and since the cache stays 0
	  * the lookup is retried on the next call.
	  */
	 private int getStatusBarHeight() {   
	        if (statusBarHeight == 0) {   
	            try {   
	                Class<?> c = Class.forName("com.android.internal.R$dimen");   
	                Object o = c.newInstance();   
	                Field field = c.getField("status_bar_height");   
	                int x = (Integer) field.get(o);   
	                statusBarHeight = getResources().getDimensionPixelSize(x);   
	            } catch (Exception e) {   
	                e.printStackTrace();
	            }   
	        }   
	        return statusBarHeight;   
	    }   
	 
	 private int getTopBarHeight(){
	
		 int actionBarHeight=0;
       

       // Resolves the theme's actionBarSize into pixels; returns 0 when the theme lacks that
       // attribute.
       TypedValue tv = new TypedValue();
       if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
       {
       	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getContext().getResources().getDisplayMetrics());
       }
       
       return actionBarHeight;
	 }
	 

}

/*
 * Colours an activity window's status and navigation bars on Lollipop and later. Each setter
 * stores its value and calls apply, which rewrites both bar colours from all three fields. The
 * window therefore always matches the current state, whatever order the setters are called in.
 */
package com.beldatia.alacore.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏/导航栏着色
 * 
 * 先设置颜色，再打开对应栏的着色；关闭着色时恢复为透明（由系统决定）
 */
public class SystemBarTintManager {
	private final Window window;
	private int statusBarTintColor = Color.BLACK;
	private boolean statusBarTintEnabled;
	private boolean navigationBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.window = activity.getWindow();
	}

	/** 状态栏颜色（导航栏使用同一颜色） */
	public void setStatusBarTintColor(int color) {
		statusBarTintColor = color;
		apply();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		apply();
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
		apply();
	}

	private void apply() {
		// 5.0以下系统不能设置系统栏颜色
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(statusBarTintEnabled ? statusBarTintColor : Color.TRANSPARENT);
		// The navigation bar reuses the status bar colour and falls back to black, not
		// transparent, when disabled.
		window.setNavigationBarColor(navigationBarTintEnabled ? statusBarTintColor : Color.BLACK);
	}
}

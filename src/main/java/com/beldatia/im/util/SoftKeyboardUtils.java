/*
 * Gathers three independent static helpers. One shows the soft keyboard for a view. One reports
 * keyboard height changes for an activity by comparing the window's visible frame with the decor
 * view height. One reads the navigation bar dimension. They share no state, and each observer
 * registration keeps its own last height.
 */
package com.beldatia.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具：显示软键盘、监听软键盘的弹出和收起、取导航栏高度。
 */
public class SoftKeyboardUtils {

    /**
     * 让 view 获得焦点并弹出软键盘（等 view 布局完成后再弹出）
     */
    public static void showSoftKeyboard(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Focus is requested first, so the delayed call targets a view that already holds focus.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * 监听 activity 的软键盘：窗口可见区域的底部比根视图高度少出的部分即键盘高度，高出根视图 1/4
     * 视为弹出。Only changes (height or visibility) are reported.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, so the first layout pass reports its height unless that height is
            // itself -1. Later passes report only when the height differs.
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom;
                int height = decorView.getHeight();
                // With a decor height of 1920 and a visible bottom of 1200, the keyboard height is
                // 720 and 1200/1920 = 0.625, which is not above 0.75, so visible is true. With a
                // bottom of 1920 the height is 0 and visible is false.
                int keyboardHeight = height - displayHeight;
                if (previousKeyboardHeight != keyboardHeight) {
                    boolean hide = (double) displayHeight / height > 0.75;
                    listener.onSoftKeyBoardChange(keyboardHeight, !hide);
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    /**
     * 系统导航栏高度（像素），没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when no such dimen exists, hence the check.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}

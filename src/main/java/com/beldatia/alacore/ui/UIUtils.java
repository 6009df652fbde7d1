/*
 * Shows toasts and dialogs from any thread by routing the work to the UI thread. runOnUiThread
 * runs the work inline when already on the main looper and otherwise posts it through AlaConfig.
 * showWaiting also blocks a background caller until the dialog exists. The onceToast field is only
 * touched inside code that runs on the UI thread.
 */
package com.beldatia.alacore.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Toast;

import com.beldatia.alacore.config.AlaConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * UI工具类：Toast、等待框、确认框
 */
public class UIUtils {

	/** showOnceToast复用的Toast，连续调用时只显示最后一条 */
	private static Toast onceToast;

	/** 显示短Toast，可以在任意线程调用 */
	public static void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AlaConfig.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 显示Toast，上一条还在显示时直接替换它的内容，不会排队 */
	public static void showOnceToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (onceToast != null) {
					onceToast.cancel();
				}
				onceToast = Toast.makeText(AlaConfig.getContext(), message, Toast.LENGTH_SHORT);
				onceToast.show();
			}
		});
	}

	/** 显示不可取消的等待框，调用方负责dismiss；在后台线程调用时在UI线程上创建，显示后返回 */
	public static ProgressDialog showWaiting(final Context context, final String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Wrapping the same method in a FutureTask reruns it on the UI thread, where the
			// Looper check passes and the dialog is actually built.
			FutureTask<ProgressDialog> task = new FutureTask<ProgressDialog>(new Callable<ProgressDialog>() {
				@Override
				public ProgressDialog call() {
					return showWaiting(context, message);
				}
			});
			AlaConfig.postOnUiThread(task);
			try {
				// get() blocks until the UI thread runs the task; any failure, including
				// interruption, yields null, so callers must null-check before dismissing.
				return task.get();
			} catch (Exception e) {
				return null;
			}
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/** 确认框，点击“确定”时回调okListener，点击“取消”时回调cancelListener（可以为null），然后关闭 */
	public static AlertDialog showConfirm(Context context, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// show() builds and displays the dialog in one step; no thread switch happens here, so
		// this must already run on the UI thread.
		return new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener)
				.show();
	}

	private static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			AlaConfig.postOnUiThread(runnable);
		}
	}
}

/*
 * Handles uncaught exceptions: each one goes to the ExceptionSubmiter first, and then the debug
 * flag decides the rest. In debug mode the trace is printed and, only for the thread that built
 * the handler, shown in a blocking dialog; otherwise the previous handler receives it.
 */
package com.beldatia.alacore.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.ClipboardManager;

import com.beldatia.alacore.config.AlaConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AlaExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ExceptionSubmiter submiter;

	private Context context;

	// 主线程
	private Thread mainThread;

	public AlaExceptionHandler(Context context, ExceptionSubmiter submiter,
			Thread.UncaughtExceptionHandler defaultHandler) {
		this.context = context;
		this.submiter = submiter;
		this.defaultHandler = defaultHandler;
		// Records the constructing thread; the later == checks against it decide whether the
		// dialog is shown and whether a button exits the process.
		mainThread = Thread.currentThread();
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		submiter.submitException(thread, ex);

		if (AlaConfig.isDebug()) {
			ex.printStackTrace();
			if (mainThread == thread) {
				// The dialog is hosted on a new thread that calls Looper.prepare(); Looper.loop()
				// then keeps that thread processing dialog events until a button calls
				// System.exit.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final StringWriter stringWriter = new StringWriter();
						Looper.prepare();
						// With no current activity there is nothing to attach the dialog to, so
						// nothing is shown and the helper thread ends.
						if (AlaConfig.getCurrentActivity() != null) {
							ex.printStackTrace(new PrintWriter(stringWriter));
							AlertDialog dialog = new AlertDialog.Builder(
									AlaConfig.getCurrentActivity())
									.setTitle("提示")
									.setCancelable(false)
									.setMessage(
											"很抱歉，当前程序出现异常：\n"
													+ stringWriter.toString())
									.setNeutralButton("关闭",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (mainThread == thread)
														System.exit(0);
												}
											})
									.setPositiveButton("复制异常信息",
											new DialogInterface.OnClickListener() {
												@SuppressWarnings("deprecation")
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ClipboardManager clip = (ClipboardManager) context
															.getSystemService(Context.CLIPBOARD_SERVICE);
													clip.setText(stringWriter
															.toString());
													if (mainThread == thread)
														System.exit(0);
												}
											}).create();
							dialog.show();
							Looper.loop();
						}

					}
				}).start();
			}

		} else {
			// Outside debug mode the exception goes to the previous handler, so that handler must
			// not be null.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

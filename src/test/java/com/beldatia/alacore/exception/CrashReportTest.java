package com.beldatia.alacore.exception;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.backend.BackendServer;
import com.beldatia.im.AppTestRunner;
import com.beldatia.im.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crash off the main thread is stored by the app's handler (installed by AlaApplication) and sent
 * to the backend's /submit on the next connectivity broadcast; a failed send keeps the row and
 * counts the retry.
 */
@RunWith(AppTestRunner.class)
public class CrashReportTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void crashIsStoredThenSubmittedWhenConnectivityReturns() throws Exception {
        String message = "boom-" + System.nanoTime();
        List<Throwable> fromHandler = new ArrayList<>();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        worker.setUncaughtExceptionHandler((t, e) -> {
            try {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
            } catch (Throwable fault) {
                fromHandler.add(fault);
            }
        });
        worker.start();
        worker.join();
        assertTrue("the crash handler threw " + fromHandler, fromHandler.isEmpty());
        assertEquals("[" + message + ":0]", rows().toString());

        // the backend cannot be reached: the row stays and its errorcount goes up
        String server = System.getProperty("ala.server");
        System.setProperty("ala.server", "http://127.0.0.1:1");
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Host.waitFor(() -> rows().toString().equals("[" + message + ":1]"));
        } finally {
            System.setProperty("ala.server", server);
        }

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(() -> rows().isEmpty());
        JSONObject report = null;
        for (Object sent : BackendServer.crashReports()) { // the backend's own fastjson classes
            if (sent.toString().contains(message)) {
                report = JSON.parseObject(sent.toString());
            }
        }
        assertEquals(app.getPackageName(), report.getString("package"));
        assertEquals(1, report.getJSONObject("extra").getIntValue("retrycount"));
        assertTrue(report.getString("stacktrace").contains("IllegalStateException: " + message));
    }

    /** In a debug build a main-thread crash is stored and shown in a dialog with a copy button. */
    @Test
    public void debugMainThreadCrashShowsDialogWithCopy() throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // as a debug build's
        AlaConfig.init(app);
        Host.launch(); // the shown screen becomes the current activity
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText("the user's text");
        String message = "main-boom-" + System.nanoTime();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException(message));
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString()
                .contains("IllegalStateException: " + message));
        assertEquals("复制异常信息", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // stored once; the clipboard changes only by the copy button, whose click ends the process
        assertEquals(1, Collections.frequency(rows(), message + ":0"));
        assertEquals("the user's text", clip.getText().toString());
        dialog.getWindow().getDecorView().getHandler().getLooper().quitSafely(); // the dialog's thread
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = new ExceptionDbHelper(app).getReadableDatabase()
                .rawQuery("select message, errorcount from t_exception", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ":" + c.getInt(1));
            }
        }
        return rows;
    }
}

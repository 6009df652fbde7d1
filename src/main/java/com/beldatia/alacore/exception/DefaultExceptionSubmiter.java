/*
 * Stores each reported exception as a row in t_exception and uploads stored rows later. A
 * connectivity receiver registered in the constructor queues an upload pass on a one-thread
 * executor whenever the network is reported available, so passes run one after another. Each pass
 * posts up to 20 rows as JSON, deleting a row when the server answers true and incrementing its
 * errorcount otherwise. Recording happens on the caller's thread.
 */
package com.beldatia.alacore.exception;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.beldatia.alacore.http.AlaHttpClient;
import com.beldatia.alacore.util.AlaUrl;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DefaultExceptionSubmiter implements ExceptionSubmiter {

	private Context context;

	private ExceptionDbHelper dbHelper;

	private ExecutorService es = Executors.newFixedThreadPool(1);

	public DefaultExceptionSubmiter(Context context) {
		this.context = context;
		dbHelper = new ExceptionDbHelper(context);
		// This receiver is the only trigger for uploads; rows written while offline wait for the
		// next connectivity change that reports a connection.
		this.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtils.w("ala", "onReceive,connective.changed");
				if (MiscUtils.isConnectAvailable()) {
					doSubmitHistory();
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void submitException(Thread thread, Throwable ex) {
		// Only stores the exception, so the crash path does no network I/O.
		insertData(thread, ex);
	}

	private void doSubmitHistory() {
		es.submit(new Runnable() {
			@Override
			public void run() {
				doSubmitHistory0();
			}
		});
	}

	/**
	 * Each pass reads at most 20 rows, fewest failed uploads first, then oldest. Any rows left
	 * over wait for a later broadcast.
	 */
	private void doSubmitHistory0() {
		LogUtils.w("ala", "doSubmitHistory0,fuckshit");
		List<ExceptionData> list = readDataList();
		LogUtils.w("ala", "doSubmitHistory0,list.size=" + list.size());
		if (MiscUtils.isNotEmpty(list)) {
			for (ExceptionData data : list) {
				submit(data);
			}
		}
	}

	private void submit(ExceptionData data) {
		LogUtils.w("ala", "submit,data.id=" + data.id);
		try {
			JSONObject obj = new JSONObject();
			// Payload shape is {time, message, stacktrace, package, extra:{retrycount}}; for
			// example, retrycount is 2 after two failed uploads of this row.
			obj.put("time", data.time);
			obj.put("message", data.message);
			obj.put("stacktrace", data.stacktrace);
			obj.put("package", context.getPackageName());

			JSONObject extra = new JSONObject();
			extra.put("retrycount", data.errorCount);
			obj.put("extra", extra);

			String content = obj.toString();
			// The base URL comes from the ala.server system property, falling back to the default
			// host, with /submit appended; AlaUrl.buildJsonUrl then extends the same builder.
			StringBuilder sb = new StringBuilder(System.getProperty("ala.server", "http://error.crash-report.example") + "/submit");
			AlaUrl.buildJsonUrl(sb, "4.3", null, true, null);
			LogUtils.w("ala", "submit.url=" + sb.toString());
			LogUtils.w("ala", "submit.json=" + obj.toString());

			String back = AlaHttpClient.getDefault().httpPost(sb.toString(),
					content);
			LogUtils.w("ala", "submit.back=" + back);
			JSONObject backObj = new JSONObject(back);
			// Only a JSON body with result true deletes the row; a false result, a non-JSON body
			// or any thrown exception falls through to the errorcount increment.
			if (backObj.optBoolean("result")) {
				removeData(data);
				return;
			}
		} catch (Exception ex) {
			LogUtils.w("ala", "submit,ex=" + ex);
			ex.printStackTrace();
		}

		updateDataErrorCount(data);
		LogUtils.w("ala", "updateDataErrorCount");
	}

	private void updateDataErrorCount(ExceptionData data) {
		LogUtils.w("ala", "updateDataErrorCount.start");
		try {
			// A failure is counted rather than dropped, so the row is retried; the higher count
			// only moves it behind other rows in readDataList's ordering.
			dbHelper.getWritableDatabase().execSQL(
					"update t_exception set errorcount=errorcount+1 where _id="
							+ data.id);
			LogUtils.w("ala", "updateDataErrorCount.end");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void removeData(ExceptionData data) {
		try {
			dbHelper.getWritableDatabase().execSQL(
					"delete from t_exception where _id=" + data.id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void insertData(Thread thread, Throwable ex) {
		// Falls back to toString() when the message is empty; for example, a NullPointerException
		// with no message stores its class name.
		String time = MiscUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		String message = (MiscUtils.isEmpty(ex.getMessage())) ? ex.toString()
				: ex.getMessage();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		dbHelper.getWritableDatabase().execSQL(
				"insert into t_exception(time,message,stacktrace)values(?,?,?)",
				new Object[] { time, message, sw.toString() });
		// The database is closed after each insert, and later getWritableDatabase calls reopen it.
		dbHelper.getWritableDatabase().close();
	}

	private List<ExceptionData> readDataList() {
		List<ExceptionData> list = new ArrayList<ExceptionData>();
		Cursor cursor = null;
		try {
			// Ascending errorcount lets rows that keep failing drop behind newer ones; ascending
			// _id keeps insert order among rows with the same errorcount.
			cursor = dbHelper.getWritableDatabase().rawQuery(
					"select * from t_exception order by errorcount asc, _id asc limit 20 ",
					null);
			ExceptionData task = null;

			while (cursor.moveToNext()) {
				task = new ExceptionData();
				task.errorCount = cursor.getInt(cursor
						.getColumnIndex("errorcount"));
				task.id = cursor.getInt(cursor.getColumnIndex("_id"));
				task.message = cursor.getString(cursor
						.getColumnIndex("message"));
				task.stacktrace = cursor.getString(cursor
						.getColumnIndex("stacktrace"));
				task.time = cursor.getString(cursor.getColumnIndex("time"));
				list.add(task);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}

/*
 * Builds parallel lists of ringtones and their display titles for one RingtoneManager type, each
 * led by the default ringtone when it resolves. The two list methods call getDefaultRingtone and
 * query the URIs separately, so each call runs the cursor query again. The lists line up only if
 * the system's ringtones do not change between the two calls. A ringtone whose lookup returns null
 * is dropped at the same point in both lists, which keeps their indexes matching.
 */
package com.beldatia.alacore.util;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.beldatia.alacore.config.AlaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统铃声
 * 
 * 列表的第一项是该类型的默认铃声，其后是系统中该类型的所有铃声；名称列表与铃声列表一一对应
 */
public class RingtoneUtil {
	private static final String DEFAULT_TITLE = "默认";

	/** 该类型的默认铃声 */
	public static Ringtone getDefaultRingtone(int type) {
		return RingtoneManager.getRingtone(AlaConfig.getContext(), RingtoneManager.getDefaultUri(type));
	}

	/** 默认铃声 + 所有铃声 */
	public static List<Ringtone> getDefaultRingtoneAndRingtoneList(int type) {
		List<Ringtone> list = new ArrayList<Ringtone>();
		Context context = AlaConfig.getContext();
		Ringtone defaultRingtone = getDefaultRingtone(type);
		if (defaultRingtone != null) {
			list.add(defaultRingtone);
		}
		for (Uri uri : getRingtoneUris(type)) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				list.add(ringtone);
			}
		}
		return list;
	}

	/** 与 {@link #getDefaultRingtoneAndRingtoneList(int)} 对应的名称，第一项为“默认” */
	public static List<String> getDefaultRingtoneAndRingtoneTitleList(int type) {
		List<String> titles = new ArrayList<String>();
		Context context = AlaConfig.getContext();
		// Adds the placeholder title rather than the ringtone's own title, matching the default
		// entry in the ringtone list.
		if (getDefaultRingtone(type) != null) {
			titles.add(DEFAULT_TITLE);
		}
		for (Uri uri : getRingtoneUris(type)) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				titles.add(ringtone.getTitle(context));
			}
		}
		return titles;
	}

	private static List<Uri> getRingtoneUris(int type) {
		List<Uri> uris = new ArrayList<Uri>();
		RingtoneManager manager = new RingtoneManager(AlaConfig.getContext());
		manager.setType(type);
		Cursor cursor = null;
		try {
			cursor = manager.getCursor();
			if (cursor != null) {
				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					Uri uri = manager.getRingtoneUri(i);
					if (uri != null) {
						uris.add(uri);
					}
				}
			}
		} catch (RuntimeException e) {
			// A failed query is logged and returns the URIs gathered so far, possibly none; the
			// cursor is still closed in finally.
			LogUtils.w("RingtoneUtil", "query ringtones failed:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uris;
	}
}

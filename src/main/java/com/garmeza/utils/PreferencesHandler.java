package com.garmeza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default preferences, the file that also holds the
 * app key. A missing long reads 0, a missing string reads null.
 */
public class PreferencesHandler {

	public static long getLong(String key, Context ctx) {
		return prefs(ctx).getLong(key, 0L);
	}

	public static void saveLong(String key, long value, Context ctx) {
		prefs(ctx).edit().putLong(key, value).commit();
	}

	public static String getString(String key, Context ctx) {
		return prefs(ctx).getString(key, null);
	}

	public static void saveString(String key, String value, Context ctx) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
}

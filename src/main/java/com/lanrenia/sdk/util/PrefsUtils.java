/*
 * Stores strings in a private SharedPreferences file. put writes with apply, so a get made right
 * after it already sees the new value in memory.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the SharedPreferences file named {@link #prefsName}.
 */
public class PrefsUtils {

	/**
	 * The name is read on every call, so changing it moves later reads and writes to another file.
	 */
	public static String prefsName = "YXKJ_CPS_PREFS";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String get(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static String getString(Context context, String key) {
		return get(context, key, "");
	}
}

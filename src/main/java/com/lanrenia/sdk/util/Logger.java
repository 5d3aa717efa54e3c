package com.lanrenia.sdk.util;

import android.util.Log;

/**
 * Log wrapper: a line is written only when its priority is at least the set level
 * (android.util.Log priorities, 2 = VERBOSE ... 4 = INFO).
 */
public class Logger {

	public static String tag = "AnalyAgent";

	private static int level = Log.INFO;

	public static void setLevel(int newLevel) {
		level = newLevel;
	}

	public static int getLevel() {
		return level;
	}

	public static void info(String msg) {
		if (level <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String msg) {
		if (level <= Log.WARN) {
			Log.w(tag, msg);
		}
	}
}

/*
 * Reads the app's own package name and version name. getVersionName returns "" instead of null
 * when the version is unset or the package lookup fails.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}

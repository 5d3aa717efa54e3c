package com.lanrenia.sdk.util;

import android.content.pm.PackageManager;

public class PermissionUtils {

	/**
	 * True when the request was answered and every permission was granted. An empty result means the
	 * request was interrupted.
	 */
	public static boolean allGranted(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}

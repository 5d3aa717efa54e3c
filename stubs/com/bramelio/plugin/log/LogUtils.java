// Stand-in for the bramelio billing plugin's logger.
package com.bramelio.plugin.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "bramelio";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}

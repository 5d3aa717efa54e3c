package com.obsalio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage state and the root folder of the SDK's files.
 */
public class SdcardChecker {

    /**
     * The app's external files dir when external storage is mounted, otherwise the app's internal
     * files dir.
     */
    public static String getStoragePath(Context context) {
        if (hasSdcard(context)) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /** External storage is mounted (readable and writable). */
    public static boolean hasSdcard(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Mounted, and the app's external files dir can be had (a download can be written there). */
    public static boolean isSdcardReady(Context context) {
        return hasSdcard(context) && context.getExternalFilesDir(null) != null;
    }
}

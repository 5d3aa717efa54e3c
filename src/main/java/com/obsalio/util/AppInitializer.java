package com.obsalio.util;

import android.content.Context;

/**
 * Process-wide setup done once by SDK7477.init, and dp to px conversion.
 */
public class AppInitializer {

    private static Context appContext;

    /**
     * Keeps the application context (never an Activity) for the rest of the process.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** dp to pixels with the context's display density, rounded to the nearest pixel. */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int toPixels(Context context, int dp) {
        return dip2px(context, dp);
    }
}

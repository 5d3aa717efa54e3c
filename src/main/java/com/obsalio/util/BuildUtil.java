/*
 * Static checks of Build.VERSION.SDK_INT against fixed platform levels; the methods come in pairs
 * of aliases with identical results.
 */
package com.obsalio.util;

import android.os.Build;

/**
 * Platform level checks.
 */
public class BuildUtil {

    /** FLAG_HARDWARE_ACCELERATED exists from API 11. */
    public static boolean isHardwareAccelerateSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Same test as isHardwareAccelerateSupported; either name can be used.
     */
    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Runtime permissions exist from API 23. */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Alias of isMarshmallowOrAbove.
     */
    public static boolean isMarshmallowOrLater() {
        return isMarshmallowOrAbove();
    }
}

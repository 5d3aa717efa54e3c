/*
 * Reads and writes typed values in one private SharedPreferences file named by prefsName, looked
 * up again on every call. Each getter returns the caller's default for an absent key, and each
 * setter commits with apply, so a read right after a put in the same process already sees the new
 * value. The put overloads choose one of the typed setters by the Java type of the value.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one SharedPreferences file. The file name defaults to "SDK7477_PREFS", the
 * name SDK7477.init also sets, so calls made before init (initApplication) use the same file.
 */
public class SpUtil {

    /**
     * Mutable and read anew by prefs on every call, so assigning it sends every later read and
     * write to another file.
     */
    public static String prefsName = "SDK7477_PREFS";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** An absent key reads as "". */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    /**
     * apply changes the in-memory value at once and writes to disk in the background, reporting no
     * failure to the caller.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * The overload is picked by the static type of value: put(ctx, k, 5) stores an int and
     * put(ctx, k, 5L) stores a long, so a value stored as a long must be read back with getLong,
     * because getInt on it throws ClassCastException.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}

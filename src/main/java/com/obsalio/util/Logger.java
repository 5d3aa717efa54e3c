package com.obsalio.util;

import android.util.Log;

/**
 * The SDK's log: one shared instance whose methods write through android.util.Log under the tag
 * "SDK7477". A line is written only when its priority is at least the static level (Log.VERBOSE 2
 * ... Log.ERROR 6); SDK7477.init sets 2 in debug and 4 otherwise. Messages may be any object,
 * including null.
 */
public class Logger {

    private static final String TAG = "SDK7477";

    private static final Logger INSTANCE = new Logger();

    private static int level = Log.INFO;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    public void verbose(Object msg) {
        write(Log.VERBOSE, msg);
    }

    public void debug(Object msg) {
        write(Log.DEBUG, msg);
    }

    public void d(Object msg) {
        write(Log.DEBUG, msg);
    }

    public void info(Object msg) {
        write(Log.INFO, msg);
    }

    public void warn(Object msg) {
        write(Log.WARN, msg);
    }

    public void error(Object msg) {
        write(Log.ERROR, msg);
    }

    /** Payment steps (PayManager, PayecoBroadcastReceiver). */
    public void log(Object msg) {
        write(Log.DEBUG, msg);
    }

    /** Order and result strings of the payment channels. */
    public void logData(Object msg) {
        write(Log.DEBUG, msg);
    }

    /** Marks a step of an object's life (the floating view passes itself). */
    public void track(Object obj) {
        write(Log.DEBUG, obj);
    }

    public void print(Object obj) {
        write(Log.DEBUG, obj);
    }

    private static void write(int priority, Object msg) {
        if (priority >= level) {
            Log.println(priority, TAG, String.valueOf(msg));
        }
    }
}

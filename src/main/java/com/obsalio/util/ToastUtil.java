package com.obsalio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short text toasts. show, showText and showToast(Context, String) are the same toast under the
 * names the screens use. A call from another thread is posted to the main looper.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        showShort(context, message);
    }

    public static void show(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    public static void showText(Context context, String message) {
        showShort(context, message);
    }

    public static void showToast(Context context, String message) {
        showShort(context, message);
    }

    /**
     * Shows a prepared toast and cancels it after durationMs milliseconds.
     */
    public static void showToast(Context context, final Toast toast, int durationMs) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }

    private static void showShort(final Context context, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Messages are often e.getMessage() or a server msg, which may be null.
                Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void runOnMain(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}

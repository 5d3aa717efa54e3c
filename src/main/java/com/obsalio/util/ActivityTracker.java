package com.obsalio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own activities that are alive (BaseActivity adds itself in onCreate and removes
 * itself in onDestroy).
 */
public class ActivityTracker {

    private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();

    public static void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Finishes every tracked activity (used when the game exits). */
    static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(ACTIVITIES)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

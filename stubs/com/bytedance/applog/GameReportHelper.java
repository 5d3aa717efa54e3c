// Stand-in for the ByteDance AppLog SDK's game event helper. It only keeps what it is told: every
// call is added to events as "method|arg|...", for a run to read back.
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onEventLogin(String method, boolean success) {
        events.add("onEventLogin|" + method + "|" + success);
    }

    public static void onEventRegister(String method, boolean success) {
        events.add("onEventRegister|" + method + "|" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean success, int amount) {
        events.add("onEventPurchase|" + type + "|" + name + "|" + id + "|" + num + "|" + channel + "|" + currency
                + "|" + success + "|" + amount);
    }
}

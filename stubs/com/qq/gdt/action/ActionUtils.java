// Stand-in for the Tencent GDT SDK's standard-action helper. It only keeps what it is told: every call
// is added to events as "method|arg|...", for a run to read back.
package com.qq.gdt.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionUtils {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onLogin(String method, boolean success) {
        events.add("onLogin|" + method + "|" + success);
    }

    public static void onRegister(String method, boolean success) {
        events.add("onRegister|" + method + "|" + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
            int value, boolean success) {
        events.add("onPurchase|" + type + "|" + name + "|" + id + "|" + num + "|" + channel + "|" + currency + "|"
                + value + "|" + success);
    }

    public static void onUpdateLevel(int level) {
        events.add("onUpdateLevel|" + level);
    }
}

// Stand-in for the Tencent GDT (Guangdiantong) user-action SDK. It only keeps what it is told: every
// call is added to events as "method|arg|...", for a run to read back.
package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        events.add("init|" + userActionSetId + "|" + appSecretKey + "|" + channel);
    }

    public static void logAction(String action) {
        events.add("logAction|" + action);
    }

    public static void setUserUniqueId(String id) {
        events.add("setUserUniqueId|" + id);
    }
}

// Stand-in for the Kuaishou TurboAgent ad-attribution SDK. It only keeps what it is told: every call
// is added to events as "method|arg|...", for a run to read back.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void init(TurboConfig config) {
        events.add("init|" + config.appId + "|" + config.appName + "|" + config.appChannel + "|"
                + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()) + "|" + config.enableDebug);
    }

    public static void onAppActive() {
        events.add("onAppActive");
    }

    public static void onRegister() {
        events.add("onRegister");
    }

    public static void onPay(double amount) {
        events.add("onPay|" + amount);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("onGameUpgradeRole|" + level);
    }

    public static void onPageResume(Activity activity) {
        events.add("onPageResume|" + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        events.add("onPagePause|" + activity.getClass().getName());
    }
}

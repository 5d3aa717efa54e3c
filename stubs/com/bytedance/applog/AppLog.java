// Stand-in for the ByteDance AppLog analytics SDK. It only keeps what it is told: every call is added
// to events as "method|arg|...", and the OAID observer is kept in oaidObserver so a run can fire it.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static volatile IOaidObserver oaidObserver;

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setEnableLog(boolean enable) {
        events.add("setEnableLog|" + enable);
    }

    public static void init(Context context, InitConfig config) {
        events.add("init|" + config.appId + "|" + config.channel);
    }

    public static void setUserUniqueID(String id) {
        events.add("setUserUniqueID|" + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add("onEventV3|" + event + "|" + params);
    }
}

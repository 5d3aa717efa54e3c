// Stand-in for the H5 game analytics reporter of the lanrenia analytics SDK. It only keeps what it
// is told: every call is added to events as "method|arg|arg|...", for a run to read back.
package com.lanrenia.sdk.report;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5GameReporter {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static final H5GameReporter instance = new H5GameReporter();

    public static H5GameReporter getInstance() {
        return instance;
    }

    public void init(String appId, String tgKey, String uuid, String channelId, String imei, String mac,
            String androidId) {
        events.add("init|" + appId + "|" + tgKey + "|" + uuid + "|" + channelId + "|" + imei + "|" + mac + "|"
                + androidId);
    }
}

// Stand-in for the third-party (T-Party) analytics reporter of the lanrenia analytics SDK. It only
// keeps what it is told: every call is added to events as "method|arg|arg|...", for a run to read
// back.
package com.lanrenia.sdk.report;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TPartyReporter {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static final TPartyReporter instance = new TPartyReporter();

    public static TPartyReporter getInstance() {
        return instance;
    }

    private static void keep(String method, Object... args) {
        ReportEvents.keep(events, method, args);
    }

    public void init(String appId, String tgKey, String uuid, String channelId, String imei, String mac,
            String androidId) {
        keep("init", appId, tgKey, uuid, channelId, imei, mac, androidId);
    }

    public void report(String appId, String tgKey, String uuid, String channelId, String arg1, String arg2) {
        keep("report", appId, tgKey, uuid, channelId, arg1, arg2);
    }

    public void logout(String appId, String tgKey, String uuid, String channelId, String account, String password) {
        keep("logout", appId, tgKey, uuid, channelId, account, password);
    }

    public void pay(String appId, String tgKey, String uuid, String channelId, String orderid, String productId,
            String productName, String amount) {
        keep("pay", appId, tgKey, uuid, channelId, orderid, productId, productName, amount);
    }

    public void setRoleInfo(String appId, String tgKey, String roleId, String roleName, String serverId,
            String roleLevel, String serverName) {
        keep("setRoleInfo", appId, tgKey, roleId, roleName, serverId, roleLevel, serverName);
    }
}

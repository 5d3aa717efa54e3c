// Stand-in for the global-game analytics reporter of the lanrenia analytics SDK. It only keeps what
// it is told: every call is added to events as "method|arg|arg|..." (the AnalyConfig argument left
// out), for a run to read back.
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalReporter {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static final GlobalReporter instance = new GlobalReporter();

    public static GlobalReporter getInstance() {
        return instance;
    }

    private static void keep(String method, Object... args) {
        ReportEvents.keep(events, method, args);
    }

    public void init(AnalyConfig config, String uuid, String imei, String mac, String androidId, String ip) {
        keep("init", uuid, imei, mac, androidId, ip);
    }

    public void register(AnalyConfig config, String uuid, String account, String password, String type, String area,
            String ip) {
        keep("register", uuid, account, password, type, area, ip);
    }

    public void active(AnalyConfig config, String uuid, String account, String password, String type, String ip) {
        keep("active", uuid, account, password, type, ip);
    }

    public void login(AnalyConfig config, String uuid, String account, String password, String type, String ip) {
        keep("login", uuid, account, password, type, ip);
    }

    public void tourist(AnalyConfig config, String uuid, String account, String password, String ip) {
        keep("tourist", uuid, account, password, ip);
    }

    public void logout(AnalyConfig config, String uuid, String account, String password, String ip) {
        keep("logout", uuid, account, password, ip);
    }

    public void payment(AnalyConfig config, String uuid, String orderid, String productId, String productName,
            String productDesc, String amount, String currency, String extra1, String extra2, String ip) {
        keep("payment", uuid, orderid, productId, productName, productDesc, amount, currency, extra1, extra2, ip);
    }

    public void setRoleInfo(AnalyConfig config, String roleId, String roleName, String serverId, String vipLevel,
            String roleLevel, String serverName, String ip) {
        keep("setRoleInfo", roleId, roleName, serverId, vipLevel, roleLevel, serverName, ip);
    }

    public void versionInfo(AnalyConfig config, String uuid, int versionCode, String versionName, String ip) {
        keep("versionInfo", uuid, versionCode, versionName, ip);
    }
}

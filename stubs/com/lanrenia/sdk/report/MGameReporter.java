// Stand-in for the mGame analytics reporter of the lanrenia analytics SDK (it would send each event
// to the mGame platform). Here it only keeps what it is told: every call is added to events as
// "method|arg|arg|..." (the AnalyConfig argument left out), in call order, for a run to read back.
package com.lanrenia.sdk.report;

import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MGameReporter {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private static final MGameReporter instance = new MGameReporter();

    public static MGameReporter getInstance() {
        return instance;
    }

    private static void keep(String method, Object... args) {
        ReportEvents.keep(events, method, args);
    }

    public void init(AnalyConfig config, String uuid, String imei, String mac, String androidId, String oaid) {
        keep("init", uuid, imei, mac, androidId, oaid);
    }

    public void register(AnalyConfig config, String uuid, String account, String password, String oaid) {
        keep("register", uuid, account, password, oaid);
    }

    public void login(AnalyConfig config, String uuid, String account, String password, String oaid) {
        keep("login", uuid, account, password, oaid);
    }

    public void tourist(AnalyConfig config, String uuid, String account, String password, String oaid) {
        keep("tourist", uuid, account, password, oaid);
    }

    public void loginWithPhone(AnalyConfig config, String uuid, String phone, String smsCode, String oaid) {
        keep("loginWithPhone", uuid, phone, smsCode, oaid);
    }

    public void loginByDevice(AnalyConfig config, String uuid, String account, String password, String oaid) {
        keep("loginByDevice", uuid, account, password, oaid);
    }

    public void logout(AnalyConfig config, String uuid, String account, String password, String oaid) {
        keep("logout", uuid, account, password, oaid);
    }

    public void payment(AnalyConfig config, String uuid, String orderid, String productId, String productName,
            String amount, String oaid) {
        keep("payment", uuid, orderid, productId, productName, amount, oaid);
    }

    public void setRoleInfo(AnalyConfig config, String roleId, String roleName, String serverId, String roleLevel,
            String serverName, String oaid) {
        keep("setRoleInfo", roleId, roleName, serverId, roleLevel, serverName, oaid);
    }

    public void versionInfo(AnalyConfig config, String uuid, int versionCode, String versionName, String oaid) {
        keep("versionInfo", uuid, versionCode, versionName, oaid);
    }
}

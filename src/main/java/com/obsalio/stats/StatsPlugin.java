/*
 * Collects the app's analytics calls behind one shared singleton and passes each one on to several
 * SDK entry points: AnalyAgent, AppLog with GameReportHelper, TurboAgent, and GDTAction with
 * ActionUtils. The three init methods each hand their arguments to one SDK, and this class keeps
 * none of that state. Account, payment and role events each start a new thread that calls the SDKs
 * in a fixed order. The caller therefore returns at once, and two such events have no guaranteed
 * order between them. On each resume, a START_APP action is logged through a READ_PHONE_STATE
 * check, with request code 111 tying checkAndRequestPermission to onRequestPermissionsResult.
 */
package com.obsalio.stats;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsPlugin  {
    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see the reference before the constructor's writes are visible.
     */
    private static volatile StatsPlugin INSTANCE = null;
    public static boolean mDebug = false;
    public static final String REGISTER = "REGISTER";
    public static final String PURCHASE = "PURCHASE";

    /**
     * The login, register and visitor labels are the event names given to GameReportHelper and
     * ActionUtils, so the login variants can be told apart in reports.
     */
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGIN_PHONE = "phone_login";
    public static final String EVENT_LOGIN_MAIL = "mail_login";
    public static final String EVENT_LOGIN_DEVICE = "device_login";
    public static final String EVENT_VISITOR = "visitor";

    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_REGISTER_PHONE = "phone_register";
    public static final String EVENT_REGISTER_MAIL = "mail_register";

    /**
     * EVENT_GAMEROLE, EVENT_LOGOUT and EVENT_EXIT are the event names passed to AppLog.onEventV3
     * together with a JSON payload.
     */
    public static final String EVENT_PAY_SUCCESS = "pay_success";
    public static final String EVENT_GAMEROLE = "game_role_info";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_EXIT = "exit";

    public static final String EVENT_ACTIVE = "account_active";
    public static final String EVENT_ACTIVE_PHONE = "phone_active";
    public static final String EVENT_ACTIVE_MAIL = "mail_active";



    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each creating an instance.
     */
    public static StatsPlugin getInstance() {
        if (INSTANCE == null) {
            synchronized (StatsPlugin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StatsPlugin();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private StatsPlugin() {
    }

    public void onEvent(Context context, String eventId) {
    }

    public void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public void onEvent(Context context, List<String> labels, int duration, String eventId) {
    }

    public void onCreate(Context context) {
    }

    public void onEntranceCreate(Context context, String appKey, String moduleName) {
    }

    /**
     * context must be an Activity, because it is cast for TurboAgent and again for the permission
     * request; any other Context throws ClassCastException. The start report runs on every resume,
     * so START_APP is logged each time the page comes back, not once per launch.
     */
    public void onResume(Context context) {
        AnalyAgent.onResume(context);
        reportAppStart(context);
        TurboAgent.onPageResume((Activity) context);
    }

    /**
     * Mirrors onResume for AnalyAgent and TurboAgent and has the same Activity requirement, but
     * logs nothing to GDTAction.
     */
    public void onPause(Context context) {
        AnalyAgent.onPause(context);
        TurboAgent.onPagePause((Activity) context);
    }

    public void onFragmentResume(Context context, String fragmentName) {
    }

    public void onFragmentPause(Context context, String fragmentName) {
    }

    public void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
    }

    public void onApplicationCreate(Application application) {
    }


    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Context context) {
    }

    /**
     * Only request code 111, the one used in checkAndRequestPermission, is handled, and other
     * codes are ignored. The host Activity has to forward its own callback here; otherwise
     * START_APP is never logged after a permission prompt. If the user denies, nothing is logged,
     * and the next resume asks again.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 111){
            if(hasAllPermissionsGranted(grantResults)){
                GDTAction.logAction("START_APP");
            }
        }
    }

    /**
     * Returns false at the first denied entry. An empty array has no denied entry, so it yields
     * true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 页面恢复时，上报一次"START_APP"行为数据
     *
     * @param context
     */
    private void reportAppStart(Context context) {
        // Below API 23, permissions are granted at install, so the action is logged directly. From
        // API 23 on, logging depends on the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0及以上需要先动态申请权限
            checkAndRequestPermission(context);
        } else {
            //android 6.0以下安装即授权
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 针对androidSdk >= 23，校验权限
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission(Context context) {
        // Collects the permissions not yet granted; with one check, the list holds zero or one
        // entry.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // With nothing missing, START_APP is logged straight away. Otherwise it is deferred until
        // onRequestPermissionsResult reports a full grant.
        if (lackedPermission.size() == 0) {
            // 权限都已经有了，那么直接调用SDK
            GDTAction.logAction("START_APP");
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request is asynchronous: this method returns at once and the answer arrives
            // later through the Activity's callback.
            ActivityCompat.requestPermissions((Activity) context, requestPermissions, 111);
        }
    }



//---------------------------------------头条--------------------------------------------------------//


    /**
     * 字节跳动埋点
     *
     * @param context
     * @param appName
     * @param channel
     * @param appId
     */
    public void initTouTiaoSDK(Context context, String appName, String channel, int appId) {
        // The int appId is turned into a string by concatenation, so 1234 becomes "1234". appName
        // is not passed to the SDK.
        InitConfig config = new InitConfig(appId + "", channel);
        config.setUriConfig(0);

        config.setEnablePlay(true);
        AppLog.setEnableLog(true);
        AppLog.init(context, config);
    }

    /**
     * 快手统计
     *
     * @param context
     * @param appname
     * @param appid
     * @param channel
     * @param oaid
     */
    public void initKSSDK(Context context, final String appname, final String appid, final String channel, final String oaid) {
        // The builder collects the id, name and channel. The anonymous OAIDProxy returns the
        // captured oaid each time the SDK asks, which is why oaid is final.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(appid)           //接入时所申请的AppID
                        .setAppName(appname)                        //应用的名称
                        .setAppChannel(channel)                       //应用渠道标记，用于区分不同分包
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {       //返回传入的OAID
                                // Returns the oaid passed to initKSSDK unchanged, even when it is
                                // null.
                                return oaid;
                            }
                        }).setEnableDebug(true)                    //开启debug模式
                        .build());
        //上报激活
        TurboAgent.onAppActive();
    }

    /**
     * @param context
     * @param MD5UserID
     * @param appkey
     * @param channelID
     */
    public void initGDTSDK(Context context, String MD5UserID, String appkey, String channelID) {
        // Forwards all four arguments to GDTAction.init in the same order.
        GDTAction.init(context, MD5UserID, appkey, channelID);
    }

    /**
     * 登录埋点
     *
     * @param userID
     * @param userName
     */
    public void onLogin(final String userID, final String userName) {
        // Runs on a new thread so the caller is not blocked. AnalyAgent, GameReportHelper and
        // ActionUtils get the login, and the user id is set in AppLog and GDTAction after the
        // GameReportHelper event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLogin(userID, userName);
                GameReportHelper.onEventLogin(EVENT_LOGIN, true);
                AppLog.setUserUniqueID(userID);
                ActionUtils.onLogin(EVENT_LOGIN, true);//GDT
                GDTAction.setUserUniqueId(userID);
            }
        }).start();
    }

    /**
     * 登录埋点
     *
     * @param userID
     * @param userName
     */
    public void onLoginByPhone(final String userID, final String userName) {
        // Same sequence as onLogin, differing only in the AnalyAgent method and the phone_login
        // label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLoginWithPhone(userID, userName);
                GameReportHelper.onEventLogin(EVENT_LOGIN_PHONE, true);
                AppLog.setUserUniqueID(userID);
                ActionUtils.onLogin(EVENT_LOGIN_PHONE, true);//GDT
                GDTAction.setUserUniqueId(userID);
            }
        }).start();
    }

    /**
     * 设备登录
     *
     * @param userID
     * @param userName
     */
    public void onLoginByDevice(final String userID, final String userName) {
        // Same sequence as onLogin, with the device_login label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLoginByDevice(userID, userName);
                GameReportHelper.onEventLogin(EVENT_LOGIN_DEVICE, true);
                AppLog.setUserUniqueID(userID);
                ActionUtils.onLogin(EVENT_LOGIN_DEVICE, true);
                GDTAction.setUserUniqueId(userID);
            }
        }).start();
    }

    /**
     * 游客登录
     *
     * @param userID
     * @param userName
     */
    public void onLoginByTourist(final String userID, final String userName) {
        // Same sequence as onLogin, with AnalyAgent.onTourist and the visitor label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onTourist(userID, userName);
                GameReportHelper.onEventLogin(EVENT_VISITOR, true);
                AppLog.setUserUniqueID(userID);
                ActionUtils.onLogin(EVENT_VISITOR, true);
                GDTAction.setUserUniqueId(userID);
            }
        }).start();
    }

    /**
     * 注册埋点
     *
     * @param userID
     * @param userName
     */
    public void onRegister(final String userID, final String userName) {
        // Apart from the label, this differs from the login variants by also calling
        // TurboAgent.onRegister.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onRegister(userID, userName);
                GameReportHelper.onEventRegister(EVENT_REGISTER, true);
                AppLog.setUserUniqueID(userID);
                TurboAgent.onRegister();
                ActionUtils.onRegister(EVENT_REGISTER, true);
                GDTAction.setUserUniqueId(userID);
            }
        }).start();
    }

    /**
     * 支付埋点
     *
     * @param vuserID        用户ID
     * @param vuserName      用户名
     * @param vorderID       订单编号
     * @param vamount        支付金额
     * @param vproductName   商品名称
     * @param num            未使用
     * @param payChannelCode 支付通道类型
     */
    public void onPayment(final String vuserID, final String vuserName, final String vorderID, final double vamount,
                          final String vproductName, final double num, final int payChannelCode) {
        // The amount is sent in three forms. AnalyAgent gets String.valueOf, so 6.99 becomes
        // "6.99". TurboAgent gets the double. GameReportHelper and ActionUtils get an int cut
        // toward zero, so 6.99 becomes 6 and 0.5 becomes 0. The order id reaches only AnalyAgent,
        // and payChannelCode is passed as text, so 3 becomes "3".
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("?????" , "支付成功:上报数据！");
                AnalyAgent.onPayment(vorderID, "", vproductName, ""
                        , String.valueOf(vamount), "", "", "");
                GameReportHelper.onEventPurchase("", vproductName, ""
                        , 1, String.valueOf(payChannelCode), "", true, (int) vamount);

                AppLog.setUserUniqueID(vuserID);
                TurboAgent.onPay(vamount);

                // ActionUtils always receives the fixed item text "金币", quantity 1 and currency
                // "CNY", whatever the product name.
                ActionUtils.onPurchase("金币", "金币", ""
                        , 1, payChannelCode + "", "CNY", new Double(vamount).intValue()
                        , true);
                GDTAction.setUserUniqueId(vuserID);
            }
        }).start();

    }

    /**
     * 支付埋点
     *
     * @param vuserID        用户ID
     * @param num            支付金额
     * @param vlabel         商品名称
     * @param payChannelCode 支付通道类型
     */
    public void onPaymentH5(final String vuserID, final double num, final String vlabel, final int payChannelCode) {
        // Here num carries the amount and vlabel the product name. Unlike onPayment, AnalyAgent is
        // not called, and the same int truncation applies for GameReportHelper and ActionUtils.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameReportHelper.onEventPurchase("", vlabel, ""
                        , 1, String.valueOf(payChannelCode), "", true, (int) num);

                AppLog.setUserUniqueID(vuserID);
                Log.i("TOUTIAO", "payment is ok");
                TurboAgent.onPay(num);

                ActionUtils.onPurchase("金币", "金币", ""
                        , 1, payChannelCode + "", "CNY", new Double(num).intValue()
                        , true);
                GDTAction.setUserUniqueId(vuserID);
            }
        }).start();

    }

    /**
     * 角色等级更新埋点
     *
     * @param playerID   用户ID
     * @param playerName 用户名
     * @param serverName 区服ID
     * @param roleName   角色名称
     * @param grade      级别
     */
    public void onPlayerInfo(final String playerID, final String playerName, final String serverName, final String roleName, final int grade) {
        // grade goes to AnalyAgent as a string, for example 12 becomes "12", and to TurboAgent,
        // the JSON payload and ActionUtils as an int. serverName is stored under game_server_id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.setGameRoleInfo(playerID, playerName, serverName, "", roleName, grade + "");
                TurboAgent.onGameUpgradeRole(grade);
                // A JSONException only skips the AppLog event. It is printed, and the user-id and
                // level calls after the catch still run.
                try {
                    JSONObject event_data = new JSONObject();
                    event_data.put("user_id", playerID);
                    event_data.put("user_name", playerName);
                    event_data.put("game_server_id", serverName);
                    // The role id and score are always sent as empty strings.
                    event_data.put("game_role_id", "");
                    event_data.put("game_role_name", roleName);
                    event_data.put("game_role_level", grade);
                    event_data.put("score", "");
                    AppLog.onEventV3(EVENT_GAMEROLE, event_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.setUserUniqueID(playerID);
                ActionUtils.onUpdateLevel(grade);
                GDTAction.setUserUniqueId(playerID);
            }
        }).start();

    }

    /**
     * 退出登录
     *
     * @param userID
     * @param userName
     */
    public void onLogout(final String userID, final String userName) {
        // Only AnalyAgent and AppLog are told about the logout. The AppLog user id is set to null
        // after the logout event, so the event goes out before the id is cleared, and the
        // GDTAction id is left as it was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLogout(userID, userName);
                try {
                    JSONObject event_data = new JSONObject();
                    event_data.put("user_id", userID);
                    event_data.put("user_name", userName);
                    AppLog.onEventV3(EVENT_LOGOUT, event_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.setUserUniqueID(null);
            }
        }).start();

    }

    /**
     * 退出程序
     *
     * @param userID
     * @param userName
     */
    public void onExitApp(Context context, final String userID, final String userName) {
        // Same steps as onLogout, but with AnalyAgent.onExitApp and the exit event name. The
        // context parameter is not used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onExitApp(userID, userName);
                try {
                    JSONObject event_data = new JSONObject();
                    event_data.put("user_id", userID);
                    event_data.put("user_name", userName);
                    AppLog.onEventV3(EVENT_EXIT, event_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLog.setUserUniqueID(null);
            }
        }).start();
    }


}

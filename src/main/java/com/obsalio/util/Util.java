package com.obsalio.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.crypto.Md5Utils;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Request signing, the login session state and the small checks the screens share.
 */
public class Util {

    /** Length of the fast-click window, in milliseconds. */
    private static final long FAST_CLICK_WINDOW = 500L;

    /** After a safety tip is shown (or the SDK starts), no tip shows again for this long. */
    private static final long SAFETY_TIP_QUIET_PERIOD = 30L * 60 * 1000;

    /** The addTime of the last bulletin seen, epoch seconds. */
    private static final String KEY_ADS_ADD_TIME = "7477_adsAddTime";

    /** Characters allowed in a username or password: letters, digits and the underscore. */
    private static final Pattern LEGAL_TEXT = Pattern.compile("^[A-Za-z0-9_]*$");

    private static long lastClickTime;

    // ---------------------------------- signing ----------------------------------

    /**
     * Signs every entry in the map (except a "sign" entry): see {@link #sign(Map, String)}.
     */
    public static String getSign(Map<String, String> params, String appKey) {
        return sign(new TreeMap<String, String>(params), appKey);
    }

    /**
     * Signs only the listed keys that are in the map.
     */
    public static String getSign(Map<String, String> params, String appKey, String[] keys) {
        Map<String, String> signed = new TreeMap<String, String>();
        for (String key : keys) {
            if (params.containsKey(key)) {
                signed.put(key, params.get(key));
            }
        }
        return sign(signed, appKey);
    }

    /**
     * Signs every entry in the map except the listed keys.
     */
    public static String getSign(Map<String, String> params, String appKey, List<String> skipKeys) {
        Map<String, String> signed = new TreeMap<String, String>(params);
        for (String key : skipKeys) {
            signed.remove(key);
        }
        return sign(signed, appKey);
    }

    /**
     * The sign: lower-case hex MD5 of "k1=v1&k2=v2&...&kn=vn" + appKey, keys in ascending order,
     * the appKey appended directly after the last value. A "sign" key never signs itself.
     */
    private static String sign(Map<String, String> sortedParams, String appKey) {
        sortedParams.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(appKey);
        return Md5Utils.md5(sb.toString());
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    // ---------------------------------- session ----------------------------------

    /**
     * True when a login succeeded in this process and there is a current user.
     */
    public static boolean isLogined() {
        return SDK7477.isLoginSuccess && SDK7477.getUserInfo() != null;
    }

    public static boolean isLogined(Context context) {
        return isLogined();
    }

    /**
     * Marks the session logged in; the current user (SDK7477.userInfo or the last one stored) is
     * the one just logged in.
     */
    public static void loginSuccess(Context context) {
        SDK7477.isLoginSuccess = true;
    }

    /**
     * Ends the session. The stored accounts stay, but the next login opens the login screen of
     * the configured enter mode instead of logging the last account in again
     * (7477_restartAppToSwitchAccount, read by LoginActivity; InitFragment resets it to -1 on the
     * next start).
     */
    public static void logout(Context context) {
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
        int mode = SpUtil.getInt(context, "7477_enterMode", 1);
        // LoginActivity.switchMode knows modes 0..3 only; another value would leave it blank.
        if (mode < 0 || mode > 3) {
            mode = 1;
        }
        SpUtil.put(context, "7477_restartAppToSwitchAccount", mode);
    }

    /**
     * Stores an activated tourist account (saved over its old record when the uid is the same) and
     * makes it the current user.
     */
    public static void updateUserForActive(UserInfo userInfo) {
        UserDao.peekInstance().saveUser(userInfo);
        SDK7477.cleanUserInfo();
        SDK7477.userInfo = userInfo;
    }

    /**
     * After a password change: the stored encrypted password of the current account is cleared,
     * so neither auto login nor the login form reuses the old one.
     */
    public static void updatePwd(Context context) {
        UserInfo userInfo = SDK7477.getUserInfo();
        ContentValues values = new ContentValues();
        values.put("PRINFO", "");
        UserDao.peekInstance().updateUser(userInfo.getUid(), values);
    }

    /**
     * The game is exiting: the SDK's screens are closed and the session ends, without ending the
     * process (the exit callback still has to run). Unlike logout, the next start may log the
     * last account in again.
     */
    public static void exitApplication(Context context) {
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
        ActivityTracker.finishAll();
    }

    /**
     * Shared debounce: true (drop the call) within 500 ms of the last call that got through. Only
     * a call that gets through moves the timestamp.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < FAST_CLICK_WINDOW) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // ---------------------------------- switches from the server ----------------------------------

    /** ID card check at login (7477_forcedIDCard_login). */
    public static boolean isOpenLoginFCM(Context context) {
        return SpUtil.getBoolean(context, "7477_forcedIDCard_login", false);
    }

    /** ID card check at payment (7477_forcedIDCard_pay). */
    public static boolean isOpenPayFCM(Context context) {
        return SpUtil.getBoolean(context, "7477_forcedIDCard_pay", false);
    }

    /** Real-name step when a tourist account is activated (7477_forcedIDCard_active). */
    public static boolean isOpenActiveFCM(Context context) {
        return SpUtil.getBoolean(context, "7477_forcedIDCard_active", false);
    }

    /** Real-name step at registration (7477_forcedIDCard_register). */
    public static boolean isOpenRgtFCM(Context context) {
        return SpUtil.getBoolean(context, "7477_forcedIDCard_register", false);
    }

    /** Placeholder real-name values may be sent when both fields are left empty (7477_forcedIDCard_defaultValue). */
    public static boolean isOpenDVFCM(Context context) {
        return SpUtil.getBoolean(context, "7477_forcedIDCard_defaultValue", false);
    }

    // ---------------------------------- checks ----------------------------------

    /** True when the text holds a character other than a letter, digit or underscore. */
    public static boolean isTextIllegal(String text) {
        return !LEGAL_TEXT.matcher(text).matches();
    }

    public static boolean notEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * True while the safety tip is in its quiet period: less than 30 minutes since 7477_tsSafetyTips
     * (written when a tip is shown and on each init).
     */
    public static boolean safetyTipValid(Context context) {
        long last = SpUtil.getLong(context, "7477_tsSafetyTips", 0L);
        return System.currentTimeMillis() - last < SAFETY_TIP_QUIET_PERIOD;
    }

    /**
     * True when addTime (epoch seconds) differs from the bulletin seen last; the new value is
     * stored.
     */
    public static boolean updateAdsTime(Context context, long addTime) {
        long stored = SpUtil.getLong(context, KEY_ADS_ADD_TIME, 0L);
        if (stored == addTime) {
            return false;
        }
        SpUtil.putLong(context, KEY_ADS_ADD_TIME, addTime);
        return true;
    }

    /** True when now (epoch seconds) is inside [addTime, endTime]. */
    public static boolean timeValid(long addTime, long endTime) {
        long now = System.currentTimeMillis() / 1000L;
        return addTime <= now && now <= endTime;
    }

    /** The host app's versionCode. */
    public static int getVersionCode(Context context) {
        return ApkInstallUtil.getVersionCode(context);
    }

    /** An amount with two decimals, e.g. 6.0 → "6.00". */
    public static String convertToDecimal(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}

package com.obsalio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obsalio.crypto.Md5Utils;

import java.util.Random;

/**
 * Device identity and generated names.
 */
public class DeviceUtil {

    private static final Random RANDOM = new Random();

    /**
     * An id built from the device's build properties (needs no permission): MD5 over board, brand,
     * device, hardware, manufacturer, model and product.
     */
    public static String getDeviceId() {
        return Md5Utils.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
    }

    /**
     * The account name for device ("quick enter") login: the device's ANDROID_ID, or getDeviceId()
     * when the device has none.
     */
    public static String getDeviceAccount(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getDeviceId() : androidId;
    }

    /** The device's model name, used as the nickname of a device login. */
    public static String getDeviceNickname() {
        return Build.MODEL;
    }

    /** A nickname for a new account: "玩家" followed by six random digits. */
    public static String generateNickname() {
        return "玩家" + (100000 + RANDOM.nextInt(900000));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

// Stand-in for the bramelio billing plugin's environment checks: manifest permissions, the channel
// and view sub-packages (looked up as real classes by name) and the installed pay clients.
package com.bramelio.plugin.core.checker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.utils.StringUtils;

import java.util.Arrays;

public class ClientInstallChecker {

    /** Permissions the plugin needs declared in the host's AndroidManifest. */
    private static final String[] PERMISSIONS = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"};

    private static final ClientInstallChecker instance = new ClientInstallChecker();

    public static ClientInstallChecker getInstance() {
        return instance;
    }

    public boolean hasAllPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return false;
            }
            return Arrays.asList(info.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A blank channel needs no channel sub-package; otherwise the channel's sub-package class must
     * be present.
     */
    public static boolean isChannelPackageAdded(String channel) {
        if (StringUtils.isBlank(channel)) {
            return true;
        }
        String className;
        if (TRANS_TYPE.WECHAT_WAPORBANK_PAY.getCode().equals(channel)
                || TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode().equals(channel)) {
            className = "com.bramelio.plugin.channel.wechat.WechatPayChannel";
        } else if (TRANS_TYPE.QQ_PAY.getCode().equals(channel)) {
            className = "com.bramelio.plugin.channel.qq.QqPayChannel";
        } else {
            return false;
        }
        return isClassPresent(className);
    }

    /** The view sub-package holds the pay screen. */
    public static boolean hasViewPackage() {
        return isClassPresent("com.bramelio.plugin.presenter.PayMethodActivity");
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

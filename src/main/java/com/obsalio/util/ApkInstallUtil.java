/*
 * Static helpers that build the installer intent for a downloaded apk and read facts about
 * installed packages from PackageManager. When a package cannot be read, they return "", 0 or null
 * instead of throwing.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Package installer and host package facts.
 */
public class ApkInstallUtil {

    /** Starts the system package installer for the apk. */
    public static void install(Context context, File apk) {
        // The intent carries FLAG_ACTIVITY_NEW_TASK, so any Context can start it, not only an
        // Activity.
        context.startActivity(getInstallIntent(context, apk));
    }

    /** The installer intent for the apk (also used for a notification's PendingIntent). */
    public static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Without this flag, starting the intent from a non-Activity context or through a
        // PendingIntent fails with an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * MD5 fingerprint of the package's first signing certificate, as colon-separated upper-case
     * hex pairs (keytool style); "" when the package or its signature cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignatureMd5(Context context, String packageName) {
        try {
            // GET_SIGNATURES is deprecated on newer platforms, hence the SuppressWarnings on the
            // method.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            // An MD5 digest is always 16 bytes, so the result is 16 hex pairs and 15 colons, 47
            // characters in all.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // The mask turns a signed byte such as -1 into 255, giving "FF" and not a
                // sign-extended value; Locale.US keeps the digits ASCII.
                sb.append(String.format(Locale.US, "%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // PackageInfo.versionCode is deprecated in favour of a long version code; 0 stands for an
        // unreadable package.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic fields that versionCode and versionName need.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

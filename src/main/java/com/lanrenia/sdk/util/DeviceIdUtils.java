package com.lanrenia.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device identifiers. Each getter returns "" when the value cannot be read.
 */
public class DeviceIdUtils {

	/**
	 * The device uuid: the one stored earlier, else one derived from the Android ID, else a new
	 * random one. It is stored by the caller (YXKJ_DEVICE_UUID), so it stays the same on later runs.
	 */
	public static String getUuid(Context context) {
		String uuid = PrefsUtils.get(context, "YXKJ_DEVICE_UUID", "");
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		String androidId = getAndroidId(context);
		if (!TextUtils.isEmpty(androidId)) {
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
		return UUID.randomUUID().toString();
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// no READ_PHONE_STATE, or not readable on this Android version
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getMac(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if ("wlan0".equalsIgnoreCase(ni.getName())) {
					byte[] addr = ni.getHardwareAddress();
					if (addr != null && addr.length > 0) {
						StringBuilder sb = new StringBuilder();
						for (byte b : addr) {
							if (sb.length() > 0) {
								sb.append(':');
							}
							sb.append(String.format("%02X", b));
						}
						return sb.toString();
					}
				}
			}
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}

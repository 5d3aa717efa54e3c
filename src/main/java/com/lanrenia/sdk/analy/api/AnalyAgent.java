/*
 * Collects device identifiers and sends game analytics events (sign-up, login, payment, role and
 * version info) to one of four reporter singletons, chosen by the configured scenario type. The
 * host first calls onLauncherCreate, which saves the OAID and starts a five-minute role-flush
 * timer. It then calls startWithConfigure with an AnalyConfig. Once permissions are settled,
 * either directly or through onRequestPermissionsResult, basicStatistics stores the identifiers in
 * preferences and initialises the chosen reporter. Every event method reads the shared static
 * config, returns if the config or the stored UUID is empty, and then switches on mType. Role
 * updates for the MGAME type are batched through LevelCache and RoleDbManager.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.config.SdkConfig;
import com.lanrenia.sdk.report.GlobalReporter;
import com.lanrenia.sdk.report.H5GameReporter;
import com.lanrenia.sdk.report.MGameReporter;
import com.lanrenia.sdk.report.TPartyReporter;
import com.lanrenia.sdk.data.LevelCache;
import com.lanrenia.sdk.data.RoleDbManager;
import com.lanrenia.sdk.data.RoleInfo;
import com.lanrenia.sdk.util.AppInfoUtils;
import com.lanrenia.sdk.util.ChannelUtils;
import com.lanrenia.sdk.util.DeviceIdUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.NetworkUtils;
import com.lanrenia.sdk.util.PermissionUtils;
import com.lanrenia.sdk.util.PrefsUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description SDK统计接入类，一站式接入，集游戏统计上报。支持Activity依赖型和fragment依赖型接入
 */
public class AnalyAgent {

	public static final String TAG = "AnalyAgent";

	/**
	 * Shared by every static method. startWithConfigure assigns it before validating it, so a
	 * rejected config still stays stored, and later event calls find it incomplete and return.
	 */
	private static AnalyConfig mAnalyConfig;
	/**
	 * Receives the startup result: onFinish(0, "fail") for an incomplete config and onFinish(0,
	 * "success") after basicStatistics. The code is 0 in both cases, so only the message tells
	 * them apart.
	 */
	private static ConfigNotifier mInitNotifier;

	/**
	 * In-memory count of setGameRoleInfo calls for the MGAME type since the last server
	 * submission. It is mirrored into LevelCache under level_flag, which getLevel reads.
	 * submitToServer also resets it, including when that runs on the Timer thread.
	 */
	private static int levelFlag;

	/**
	 * Source-retention IntDef, so only lint checks the four values. At runtime any int is
	 * accepted, and an unknown mType makes every switch below do nothing while basicStatistics
	 * still reports success.
	 */
	@IntDef({E_7477_MGAME, E_7477_H5GAME, E_TPARTY, E_GLOBAL})
	@Retention(RetentionPolicy.SOURCE)
	public @interface EScenarioType {
	}

	public static final int VERSION_CODE = 192;
	public static final String VERSION_NAME = "1.9.2";

	/**
	 * 游戏平台，传入此参数表示需要向mGame平台上报
	 */
	public static final int E_7477_MGAME = 101;

	/**
	 * H5游戏平台 传入此参数表示需要向H5Game平台上报
	 */
	public static final int E_7477_H5GAME = 103;

	/**
	 * T-Party 传入此参数表示需要向T-Party平台上报
	 */
	public static final int E_TPARTY = 102;

	/**
	 * 全球游戏平台 传入次参数表示需要向GlobalGame平台上报
	 */
	public static final int E_GLOBAL = 104;

	/**
	 * Should run before startWithConfigure so the OAID is already in preferences when
	 * basicStatistics and the event methods read it back. Each call goes through init and starts
	 * another Timer.
	 */
	public static void onLauncherCreate(Context context, String oaid) {
		init(context, oaid);
	}

	public static void onDestroy(Activity activity) {
		activity.isTaskRoot();
	}

	/**
	 * 设置调试模式
	 *
	 * @param debug true 调试模式 false 发布模式
	 */
	public static void setDeubg(boolean debug) {
		// Selects verbose logging when true and INFO otherwise. init reads SdkConfig.debug too, so
		// setting it before onLauncherCreate keeps the same level after init runs.
		SdkConfig.debug = debug;
		Logger.setLevel(SdkConfig.debug ? Log.VERBOSE : Log.INFO);
	}

	/**
	 * Holds the settings that every AnalyAgent method reads. Each public constructor sets only one
	 * of mActivity or mFragment, and checkMultiplePermissions uses a null mActivity to pick the
	 * fragment path.
	 */
	public static class AnalyConfig {

		/**
		 * 程序上下文
		 */
		public Context mCxt;

		/**
		 * Request code passed to requestPermissions. onRequestPermissionsResult acts only on
		 * callbacks that carry this same code.
		 */
		private int mRequestCode;

		/**
		 * 程序上下文，属于fragment型
		 */
		public Fragment mFragment;

		/**
		 * 程序上下文，属于Activity型
		 */
		public Activity mActivity;

		/**
		 * 游戏应用ID
		 */
		public String mAppID = null;

		/**
		 * 游戏应用TG_KEY
		 */
		public String mTGkey = null;

		/**
		 * 游戏平台渠道ID
		 */
		public String mChannelID = null;

		/**
		 * 游戏平台接口，sdk通过此项参数来决定上报到哪个游戏平台
		 */
		public int mType = E_7477_MGAME;

		/**
		 * 是否启用crash统计 true：启用 ；false：禁用
		 */
		public boolean mIsCrashEnable = true;

		/**
		 * 运行时语言地区
		 */
		public String mArea = null;

		/**
		 * 初始化时设置参数
		 */
		private AnalyConfig() {
		}

		/**
		 * 初始化时设置上下文和游戏平台
		 *
		 * @param activity
		 * @param appId
		 * @param tgKey
		 * @param type
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, @EScenarioType int type, int requestCode) {
			// Looks up the channel ID from the activity before delegating, with crash statistics
			// enabled.
			this(activity, appId, tgKey, AnalyAgent.getChannelID(activity), type, requestCode, true);
		}

		/**
		 * sdk初始化时设置上下文和游戏平台，以及crash统计开关
		 *
		 * @param activity
		 * @param appId
		 * @param tgKey
		 * @param type            平台
		 * @param isCrashEnable 是否开起crash统计
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this(activity, appId, tgKey, AnalyAgent.getChannelID(activity), type, requestCode, isCrashEnable);
		}

		/**
		 * 初始化时设置上下文和游戏平台
		 *
		 * @param activity
		 * @param appId
		 * @param tgKey
		 * @param type
		 */
		public AnalyConfig(Activity activity, String appId, String tgKey, String channelId, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this.mCxt = activity;
			this.mActivity = activity;
			this.mAppID = appId;
			this.mTGkey = tgKey;
			this.mChannelID = channelId;
			this.mType = type;
			this.mIsCrashEnable = isCrashEnable;
			// Country code of the current locale, for example US for an en_US locale. Within this
			// class, only the GlobalReporter.register calls receive it as a separate argument.
			this.mArea = mCxt.getResources().getConfiguration().locale.getCountry();

			// An explicit but empty channel ID falls back to the value from getChannelID. If that
			// is also empty, isConfigIncomplete rejects the config later.
			if (TextUtils.isEmpty(mChannelID)) {
				mChannelID = AnalyAgent.getChannelID(mCxt);
			}
			this.mRequestCode = requestCode;
		}

		/**
		 * 初始化时设置上下文和游戏平台
		 *
		 * @param fragment
		 * @param appId
		 * @param tgKey
		 * @param type
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, @EScenarioType int type, int requestCode) {
			// The fragment must already be attached. Otherwise getContext() returns null, and the
			// locale lookup in the full constructor throws.
			this(fragment, appId, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, requestCode, true);
		}

		/**
		 * sdk初始化时设置上下文和游戏平台，以及crash统计开关
		 *
		 * @param fragment
		 * @param appId
		 * @param tgKey
		 * @param type            平台
		 * @param isCrashEnable 是否开起crash统计
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this(fragment, appId, tgKey, AnalyAgent.getChannelID(fragment.getContext()), type, requestCode, isCrashEnable);
		}

		/**
		 * 初始化时设置上下文和游戏平台
		 *
		 * @param fragment
		 * @param appId
		 * @param tgKey
		 * @param type
		 */
		public AnalyConfig(Fragment fragment, String appId, String tgKey, String channelId, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
			this.mCxt = fragment.getContext();
			this.mFragment = fragment;
			this.mAppID = appId;
			this.mTGkey = tgKey;
			this.mChannelID = channelId;
			this.mType = type;
			this.mIsCrashEnable = isCrashEnable;
			this.mArea = mCxt.getResources().getConfiguration().locale.getCountry();

			if (TextUtils.isEmpty(mChannelID)) {
				mChannelID = AnalyAgent.getChannelID(mCxt);
			}

			this.mRequestCode = requestCode;
		}
	}

	public static AnalyConfig getAnalyConfig() {
		return mAnalyConfig;
	}

	public static ConfigNotifier getInitNotifier() {
		return mInitNotifier;
	}

	/**
	 * 初始化数据
	 *
	 * @param context
	 */
	private static void init(Context context, String oaid) {
		// Tag and level are set before the first log line, so the version banner already follows
		// the debug flag.
		Logger.tag = SdkConfig.logTag;
		Logger.setLevel(SdkConfig.debug ? Log.VERBOSE : Log.INFO);
		Logger.info("AnalyAgent SDK \nversionCode:" + VERSION_CODE + "\nversionName:"
				+ VERSION_NAME);
		Logger.info("AnalyAgent Log Level:" + Logger.getLevel());

		// The preferences name is assigned before the first put. The OAID stored here is what
		// every reporter call later reads back from YXKJ_DEVICE_OAID.
		PrefsUtils.prefsName = "YXKJ_CPS_PREFS";
		PrefsUtils.put(context, "YXKJ_DEVICE_OAID", oaid);

		// 定时提交数据
		regularlySubmit();
	}


	/**
	 * 启动
	 */
	public static void startWithConfigure(AnalyConfig config, ConfigNotifier notifier) {
		// A null config throws at once. notifier must be non-null as well, because both the fail
		// path and the success path call onFinish on it.
		if (config == null) {
			throw new NullPointerException("AnalyConfig is null");
		}

		mAnalyConfig = config;
		mInitNotifier = notifier;

		// Validation happens after the fields are stored, so a failed start still replaces any
		// earlier config.
		if (isConfigIncomplete()) {
			mInitNotifier.onFinish(0, "fail");
			return;
		}

		// True when no request is needed, meaning all permissions are granted or the device is
		// below API 23. Otherwise the permission dialog is shown, and basicStatistics runs later
		// from onRequestPermissionsResult, which the host must forward.
		if (checkMultiplePermissions(mAnalyConfig)) {
			basicStatistics();
		}

	}

	/**
	 * 校验配置信息
	 *
	 * @return
	 */
	private static boolean isConfigIncomplete() {
		// Incomplete when any of app ID, TG key or channel ID is null or empty, since
		// TextUtils.isEmpty covers both. mAnalyConfig must already be set.
		if (TextUtils.isEmpty(mAnalyConfig.mAppID) || TextUtils.isEmpty(mAnalyConfig.mTGkey) ||
				TextUtils.isEmpty(mAnalyConfig.mChannelID)) {
			return true;
		}
		return false;
	}

	/**
	 * 开始游戏基本数据统计
	 */
	private static void basicStatistics() {
		// Checked again because this method is also reached from onRequestPermissionsResult.
		if (isConfigIncomplete()) {
			return;
		}
		// Identifiers are collected fresh and written to preferences. getUUID, getIMEI, getMac,
		// getAndroidId and getDeviceIp read these keys, so event methods drop their events until
		// this step has stored a non-empty UUID.
		String uuid = DeviceIdUtils.getUuid(mAnalyConfig.mCxt);
		String imei = DeviceIdUtils.getImei(mAnalyConfig.mCxt);
		String mac = DeviceIdUtils.getMac(mAnalyConfig.mCxt);
		String androidId = DeviceIdUtils.getAndroidId(mAnalyConfig.mCxt);
		String ip = NetworkUtils.getIp(mAnalyConfig.mCxt);
		PrefsUtils.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
		PrefsUtils.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
		PrefsUtils.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
		PrefsUtils.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);
		PrefsUtils.put(mAnalyConfig.mCxt, "YXKJ_DEVICE_IP", ip);

		// OAID saved by init; if onLauncherCreate never ran, the supplied default is returned.
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");

		// Only E_TPARTY sends a report at startup, carrying the app version name and package name.
		// The other types only initialise their reporter, each with a different set of
		// identifiers: GLOBAL gets the IP and MGAME gets the OAID.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().init(mAnalyConfig, uuid, imei, mac, androidId, oaid);
				break;

			case E_7477_H5GAME:
				H5GameReporter.getInstance().init(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid,
						mAnalyConfig.mChannelID, imei, mac, androidId);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().init(mAnalyConfig.mAppID, mAnalyConfig.mTGkey,
						uuid, mAnalyConfig.mChannelID, imei, mac, androidId);
				TPartyReporter.getInstance().report(mAnalyConfig.mAppID, mAnalyConfig.mTGkey,
						uuid, mAnalyConfig.mChannelID, AppInfoUtils.getVersionName(mAnalyConfig.mCxt),
						AppInfoUtils.getPackageName(mAnalyConfig.mCxt));
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().init(mAnalyConfig, uuid, imei, mac, androidId, ip);
				break;
		}
		// Reached on every path past the completeness check, including after the user denied
		// permissions.
		mInitNotifier.onFinish(0, "success");
	}

	/**
	 * 用户注册
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onRegister(String account, String password) {
		// Guard shared by all event methods: they return silently when the config is incomplete or
		// basicStatistics has not yet stored a UUID.
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Only MGAME and GLOBAL report sign-ups. GLOBAL passes "1" as the account type, and
		// onRegisterWithEmail passes "2" in the same slot.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().register(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().register(mAnalyConfig, uuid, account, password, "1", mAnalyConfig.mArea, ip);
				break;
		}
	}

	/**
	 * 用户注册(email)
	 *
	 * @param email    邮箱
	 * @param password 密码
	 */
	public static void onRegisterWithEmail(String email, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Only GLOBAL records email sign-ups; the other three types ignore the call.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().register(mAnalyConfig, uuid, email, password, "2", mAnalyConfig.mArea, ip);
				break;
		}
	}

	/**
	 * 用户激活(设备自动注册)
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onActive(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// For MGAME, activation is sent as a plain register call, the same as in onRegister.
		// GLOBAL has a separate active call with account type "1".
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().register(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().active(mAnalyConfig, uuid, account, password, "1", ip);
				break;
		}
	}

	/**
	 * 用户激活(设备自动注册)(email)
	 *
	 * @param email    邮箱
	 * @param password 密码
	 */
	public static void onActiveWithEmail(String email, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			// Same as onActive for GLOBAL but with account type "2". No other type reports it.
			case E_GLOBAL:
				GlobalReporter.getInstance().active(mAnalyConfig, uuid, email, password, "2", ip);
				break;
		}
	}

	/**
	 * 用户登陆
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onLogin(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// This is the only login variant that TPARTY receives, sent through its report method
		// together with the credentials.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().login(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().report(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid,
						mAnalyConfig.mChannelID, account, password);
				break;

			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				// Four methods share GlobalReporter.login and differ only in the type argument:
				// "1" here, "2" for email, "google" and "facebook".
				GlobalReporter.getInstance().login(mAnalyConfig, uuid, account, password, "1", ip);
				break;
		}
	}


	/**
	 * 游客登陆
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onTourist(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().tourist(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().tourist(mAnalyConfig, uuid, account, password, ip);
				break;
		}
	}

	/**
	 * 手机号登录(mGame)
	 *
	 * @param phone   手机号
	 * @param smsCode 验证码
	 */
	public static void onLoginWithPhone(String phone, String smsCode) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Only MGAME handles phone login. H5GAME and GLOBAL have no case, so the call has no
		// effect for them, and no IP is read here.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().loginWithPhone(mAnalyConfig, uuid, phone, smsCode, oaid);
				break;

			case E_TPARTY:
				break;
		}
	}

	/**
	 * 邮箱登陆
	 *
	 * @param email    邮箱
	 * @param password 密码
	 */
	public static void onLoginWithEmail(String email, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().login(mAnalyConfig, uuid, email, password, "2", ip);
				break;
		}
	}

	/**
	 * 谷歌账号登陆
	 *
	 * @param googleId    谷歌id
	 * @param googleToken 谷歌token
	 */
	public static void onLoginWithGoogle(String googleId, String googleToken) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				// The Google token travels in the slot that the other login variants use for the
				// password.
				GlobalReporter.getInstance().login(mAnalyConfig, uuid, googleId, googleToken, "google", ip);
				break;
		}
	}

	/**
	 * facebook账号登陆
	 *
	 * @param facebookId    facebookId
	 * @param facebookToken facebookToken
	 */
	public static void onLoginWithFacebook(String facebookId, String facebookToken) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().login(mAnalyConfig, uuid, facebookId, facebookToken, "facebook", ip);
				break;
		}
	}

	/**
	 * 设备激活(设备激活即创建账号)
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onLoginByDevice(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Only MGAME reports device-based account creation.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().loginByDevice(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
				break;
		}
	}

	/**
	 * 用户退出
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onLogout(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// TPARTY and GLOBAL get the same logout call as in onExitApp; only MGAME handles exit
		// differently.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().logout(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid,
						mAnalyConfig.mChannelID, account, password);
				break;

			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().logout(mAnalyConfig, uuid, account, password, ip);
				break;
		}
	}

	/**
	 * 退出游戏
	 *
	 * @param account  用户账户
	 * @param password 用户密码
	 */
	public static void onExitApp(String account, String password) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		switch (mAnalyConfig.mType) {
			// Order matters here. exitSubmitData reads the level from LevelCache, so pending role
			// info is flushed from the database before the cache is cleared, and the logout is
			// sent last.
			case E_7477_MGAME:
				exitSubmitData();
				LevelCache.clear();
				MGameReporter.getInstance().logout(mAnalyConfig, uuid, account, password, oaid);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().logout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid,
						mAnalyConfig.mChannelID, account, password);
				break;

			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().logout(mAnalyConfig, uuid, account, password, ip);
				break;
		}
	}

	/**
	 * 玩家充值
	 *
	 * @param orderid      定单号
	 * @param productId    产品id(mGame)
	 * @param productName  产品名称
	 * @param productDesc  产品描述
	 * @param amount 货币数量
	 * @param currency     货币类型
	 * @param Extra1       备用参数
	 * @param Extra2       备用参数
	 */
	public static void onPayment(String orderid, String productId, String productName, String productDesc, String amount, String currency, String Extra1, String Extra2) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// MGAME and TPARTY drop productDesc, currency and both extras. Only GLOBAL receives every
		// argument, plus the device IP.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance()
						.payment(mAnalyConfig, uuid, orderid, productId, productName, amount, oaid);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().pay(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid,
						mAnalyConfig.mChannelID, orderid, productId, productName, amount);
				break;

			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().payment(mAnalyConfig, uuid, orderid, productId, productName,
						productDesc, amount, currency, Extra1, Extra2, ip);
				break;
		}
	}

	/**
	 * @param roleId     角色ID
	 * @param roleName   角色名称
	 * @param serverId   服务器Id
	 * @param vipLevel   GM非必填/TP非必填
	 * @param roleLevel  角色等级
	 * @param serverName GM 非必填/TP非必填
	 */
	public static void setGameRoleInfo(String roleId, String roleName, String serverId, String vipLevel,
									   String roleLevel, String serverName) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// vipLevel is used only in the GLOBAL case.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				// levelFlag is incremented before getLevel is called, but getLevel reads the
				// cache. The cache still holds the previous count until the put that follows the
				// branch.
				levelFlag++;
				// Worked sequence from an empty cache: call 1 sees -1 and submits at once,
				// resetting the count to 0. Calls 2 to 6 see 0 to 4 and store the role in the
				// database. Call 7 sees 5 and submits directly, resetting again, unless the timer
				// has reset the count earlier.
				if (getLevel() != -1) {
					if (getLevel() == 5) {
						submitToServer(roleId, roleName, serverId, roleLevel, serverName);
					} else {
						RoleInfo info = new RoleInfo();
						info.setServerName(serverName);
						info.setRoleId(roleId);
						info.setRoleName(roleName);
						info.setServerId(serverId);
						info.setRoleLevel(roleLevel);
						// Each stored row carries the call time in milliseconds, as a string.
						info.setTimestamp(System.currentTimeMillis() + "");
						submitToDb(info);
					}
				} else {
					submitToServer(roleId, roleName, serverId, roleLevel, serverName);
				}
				// Also runs after submitToServer, which writes the reset 0 again. On the database
				// path it records the new count.
				LevelCache.put("level_flag", levelFlag);
				break;

			case E_TPARTY:
				TPartyReporter.getInstance().setRoleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, roleId,
						roleName, serverId, roleLevel, serverName);
				break;

			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().setRoleInfo(mAnalyConfig, roleId, roleName, serverId, vipLevel, roleLevel,
						serverName, ip);
				break;
		}
	}

	/**
	 * Resets both the static counter and its cached copy before sending, so the batching in
	 * setGameRoleInfo restarts from zero. It always sends through MGameReporter, whatever mType
	 * is.
	 */
	private static void submitToServer(String roleId, String roleName, String serverId,
									   String roleLevel, String serverName) {
		levelFlag = 0;
		LevelCache.put("level_flag", 0);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		MGameReporter.getInstance().setRoleInfo(mAnalyConfig, roleId, roleName, serverId, roleLevel,
				serverName, oaid);
	}

	/**
	 * Sends only the role that RoleDbManager.load returns. A null result sends nothing and leaves
	 * the counter unchanged.
	 */
	private static void getDbInfoAndSubmitToServer() {
		RoleInfo info = getRoleInfoFromDb();
		if (info != null) {
			String roleId = info.getRoleId();
			String rolename = info.getRoleName();
			String serverId = info.getServerId();
			String rolelevel = info.getRoleLevel();
			String servername = info.getServerName();
			submitToServer(roleId, rolename, serverId, rolelevel, servername);
		}
	}

	private static void submitToDb(RoleInfo info) {
		RoleDbManager.getInstance(mAnalyConfig.mCxt).save(info);
	}

	private static RoleInfo getRoleInfoFromDb() {
		return RoleDbManager.getInstance(mAnalyConfig.mCxt).load();
	}

	/**
	 * Returns the cached count, or -1 when level_flag is absent or is not an Integer. So -1 means
	 * no count has been recorded.
	 */
	public static int getLevel() {
		Object obj = LevelCache.get("level_flag");
		if (obj == null) {
			return -1;
		}
		if (obj instanceof Integer) {
			return ((Integer) obj).intValue();
		}
		return -1;
	}

	/**
	 * The task runs on the Timer's own background thread: first after 300000 ms (five minutes),
	 * then every five minutes after that.
	 */
	private static void regularlySubmit() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Flushes when the cache shows stored calls (above 0) or no count at all (-1). At
				// exactly 0 nothing has been stored since the last submission.
				if (getLevel() > 0 || getLevel() == -1) {
					getDbInfoAndSubmitToServer();
				}
			}
		};
		timer.schedule(timerTask, 300000, 300000);
	}

	/**
	 * Same condition as the timer task, run on the caller's thread before the exit logout.
	 */
	private static void exitSubmitData() {
		if (getLevel() > 0 || getLevel() == -1) {
			getDbInfoAndSubmitToServer();
		}
	}

	/**
	 * 游戏版本
	 *
	 * @param versionCode
	 * @param versionName
	 */
	public static void versionInfo(int versionCode, String versionName) {
		if (isConfigIncomplete()) {
			return;
		}
		String uuid = getUUID(mAnalyConfig.mCxt);
		String ip = getDeviceIp(mAnalyConfig.mCxt);
		String oaid = PrefsUtils.get(mAnalyConfig.mCxt, "YXKJ_DEVICE_OAID", "");
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		// Only MGAME and GLOBAL report the game version; H5GAME and TPARTY ignore it.
		switch (mAnalyConfig.mType) {
			case E_7477_MGAME:
				MGameReporter.getInstance().versionInfo(mAnalyConfig, uuid, versionCode, versionName, oaid);
				break;

			case E_TPARTY:
			case E_7477_H5GAME:
				break;

			case E_GLOBAL:
				GlobalReporter.getInstance().versionInfo(mAnalyConfig, uuid, versionCode, versionName, ip);
				break;
		}
	}

	/**
	 * Returns true only when no runtime request is needed. A false return means requestPermissions
	 * was called, and the answer arrives through onRequestPermissionsResult.
	 */
	private static boolean checkMultiplePermissions(AnalyConfig config) {
		// Below API 23 permissions are granted at install time, so nothing is checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions;
			// Non-GLOBAL types also ask for storage and phone-state access; GLOBAL needs only the
			// two location permissions.
			if (config.mType != E_GLOBAL) {
				permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE};
			} else {
				permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			}
			// 逐个判断哪些权限未授予，未授予的权限存储到deniedPermissions中
			List<String> deniedPermissions = new ArrayList<>();

			// A fragment config has a null mActivity, so the request goes through the fragment and
			// its result comes back to the fragment's callback.
			if (config.mActivity == null) {
				for (String per : permissions) {
					if (config.mFragment.getContext().checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
						// The rationale flag only triggers a log warning; no explanation is shown
						// to the user, and the permission is requested anyway.
						if (config.mFragment.shouldShowRequestPermissionRationale(per)) {
							Logger.warn("please grant the permission used for analysis");
							Logger.warn("请授予权限，否则无法进行统计分析！");
						}
						deniedPermissions.add(per);
					}
				}
				int size = deniedPermissions.size();
				if (size == 0) {
					return true;
				} else {
					// toArray fills the presized array with the denied names. For example, if only
					// READ_PHONE_STATE is denied, the request holds one entry.
					String[] needPermissions = new String[size];
					config.mFragment.requestPermissions(deniedPermissions.toArray(needPermissions),
							config.mRequestCode);
				}
			} else {

				for (String per : permissions) {
					if (config.mActivity.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
						if (config.mActivity.shouldShowRequestPermissionRationale(per)) {
							Logger.warn("please grant the permission used for analysis");
							Logger.warn("请授予权限，否则无法进行统计分析！");
						}
						deniedPermissions.add(per);
					}
				}
				int size = deniedPermissions.size();
				if (size == 0) {
					return true;
				} else {
					String[] needPermissions = new String[size];
					config.mActivity.requestPermissions(deniedPermissions.toArray(needPermissions),
							config.mRequestCode);
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The host must forward its permission callback here, and mAnalyConfig must be set. Matching
	 * on mRequestCode filters out the app's own requests. Statistics start whether or not the user
	 * granted access; only the log line differs.
	 */
	public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == mAnalyConfig.mRequestCode) {
			if (PermissionUtils.allGranted(grantResults)) {
				Logger.info("成功获取权限");
			} else {
				Logger.warn("please grant the permission used for analysis");
				Logger.warn("请授予权限，否则无法进行统计分析！");
			}
			basicStatistics();
		}
	}

	/**
	 * 获取渠道ID
	 *
	 * @param context
	 * @return
	 */
	public static String getChannelID(Context context) {
		// Uses the key from SdkConfig. The AnalyConfig constructors call this for their default
		// channel ID.
		return ChannelUtils.getChannelId(context, SdkConfig.getChannelKey());
	}

	/**
	 * 获取设备ID
	 *
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		// Reads the value stored by basicStatistics. When nothing is stored, the default comes
		// back, and the event methods treat that empty result as a reason to return early.
		return PrefsUtils.get(context, "YXKJ_DEVICE_UUID", "");
	}

	/**
	 * 获取设备IMEI
	 *
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		return PrefsUtils.get(context, "YXKJ_DEVICE_IMEI", "");
	}

	/**
	 * 获取设备MAC地址
	 *
	 * @param context
	 * @return
	 */
	public static String getMac(Context context) {
		return PrefsUtils.get(context, "YXKJ_DEVICE_MAC", "");
	}

	/**
	 * 获取安卓ID
	 *
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return PrefsUtils.get(context, "YXKJ_DEVICE_ANDROIDID", "");
	}

	/**
	 * 获取设备ip
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceIp(Context context) {
		// Unlike the other getters, this one uses PrefsUtils.getString without an explicit
		// default.
		return PrefsUtils.getString(context, "YXKJ_DEVICE_IP");
	}

	/**
	 * 在Activity的onPause()方法中调用
	 *
	 * @param context
	 */
	public static void onPause(Context context) {
	}

	/**
	 * 在Activity的onResume()方法中调用
	 *
	 * @param context
	 */
	public static void onResume(Context context) {
	}
}

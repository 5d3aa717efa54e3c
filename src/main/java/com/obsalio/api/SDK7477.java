/*
 * A main-thread singleton front end for init, login, payment, bulletins, update checks, exit and
 * logout, plus a floating icon that follows the activity lifecycle. init must run before the other
 * entry points. It stores the app credentials in shared preferences, where the getters read them
 * back, sets up logging and the stats plugins, creates mMainHandler and opens the SDKActivity init
 * screen. Other entry points either start LoginActivity or SDKActivity, with KEY_POSITION choosing
 * the screen, or enqueue Retrofit requests. Their callbacks refresh the cached UserInfo, show
 * WarnDialogs or report to the static listeners. resume, pause and destroy show, hide and tear
 * down the FloatView.
 */
package com.obsalio.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.db.UserDao;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.AppInitializer;
import com.obsalio.util.ChannelUtil;
import com.obsalio.util.DownloadDialog;
import com.obsalio.util.ErrorReporter;
import com.obsalio.util.Logger;
import com.obsalio.util.NumberValidator;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;
import com.obsalio.widget.FloatingDraggedView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SDK7477 {
	/**
	 * VERSION_NAME is logged by init and sent as the "version" field of the pay-status request in
	 * payment.
	 */
	public static final String VERSION_NAME = "1.8.29";
	public static final int VERSION_CODE = 219;

	public static boolean isLoginSuccess = false;
	
	/**
	 * Each entry point overwrites its own listener field: login, payment and exitApp replace the
	 * previous one, and init stores mInitListener. Only the listener stored last receives the
	 * callbacks made from this class.
	 */
	public static InitListener mInitListener;
	public static CallbackListener<LoginResult> mLoginResultListener;
	public static CallbackListener<PayResult> mPayResultListener;
	public static CallbackListener<String> mExitAppListener;
	/**
	 * Set through setLogoutListener and may stay null; logout checks for null before each call.
	 */
	private static LogoutListener mLogoutListener;

	private static SDK7477 INSTANCE;

	final Logger mLog = Logger.getInstance();

	/**
	 * Assigned only in init. runOnUiThread and openInitModule post through it, so login and
	 * exitApp depend on init having run first.
	 */
	private Handler mMainHandler;
	/**
	 * Monitor taken by showFloatingView and hideFloatingView so their checks of
	 * mFloatingDraggedView and mFloatView are serialized.
	 */
	private final Object LOCK = new Object();
	/**
	 * Starts as "1" until setGameServerID replaces it. payment copies the current value into every
	 * OrderInfo it builds.
	 */
	private String mServerId = "1";

	public static UserInfo userInfo; // 当前用户在线
	private static UserInfo userInfoTourist; // 主要用于在账号与游客共存的情况下,使用游客进行登录

	/**
	 * Loads lazily from UserDao and caches the result until cleanUserInfo clears it. If the DAO
	 * returns null, the cache stays null and the next call queries again.
	 */
	public static UserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = UserDao.peekInstance().getLastLoggedInUser();
		}

		return userInfo;
	}

	/**
	 * Cached like userInfo, but read from UserDao.getTouristUser.
	 */
	public static UserInfo getTourist() {
		if (userInfoTourist == null) {
			userInfoTourist = UserDao.peekInstance().getTouristUser();
		}

		return userInfoTourist;
	}

	/**
	 * Clears both caches, so the next getUserInfo or getTourist call reloads from UserDao.
	 */
	public static void cleanUserInfo() {
		userInfo = null;
		userInfoTourist = null;
	}

	/**
	 * The main-thread check comes before the null test, so even an existing instance is refused
	 * off the main thread. The second null check inside the class lock stops two callers from each
	 * creating an instance.
	 */
	public static SDK7477 getInstance() {
		throwIfNotOnMainThread("SDK7477 getInstance");
		if (INSTANCE == null) {
			synchronized (SDK7477.class) {
				if (INSTANCE == null)
					INSTANCE = new SDK7477();
			}
		}
		return INSTANCE;
	}

	public static boolean getDebug() {
		return ApiConfig.debug;
	}

	/**
	 * Gates three things: showing the icon in resume, hiding it in pause and forwarding
	 * configuration changes to mFloatView.
	 */
	private boolean mShow7477IconAfterLogined = true;

	private SDK7477() {
	}

	public void init(
			final Context context,
			String appId,
			String appKey,
			String tgKey,
			String platform,
			String touTiaoAppName,
			int touTiaoAppId,
			String ksAppName,
			String ksAppId,
			InitListener initListener) {
		// A repeat call flagged by Util.isFastDoubleClick returns before anything is set up,
		// including the listener.
		if (Util.isFastDoubleClick()) {
			return;
		}
		
        R.init(context.getApplicationContext());

		// Set before the first SpUtil read or write below, so every key this class stores lands in
		// the same preferences file.
		SpUtil.prefsName = "SDK7477_PREFS";

		final ApiConfig apiConfig = ApiConfig.getInstance();
		// ApiConfig.debug is read only after this call, so the log-level branch below sees the
		// configured value.
		apiConfig.init(context, context.getPackageName());

		// 初始化Log配置
		if (ApiConfig.debug) {
			// Debug builds get level 2. Other builds get level 4 and also start ErrorReporter with
			// the crash directory from ApiConfig.
			Logger.setLevel(2);
		} else {
			Logger.setLevel(4);
			ErrorReporter.getInstance().init(context, apiConfig.getCrashDir());
		}

		mLog.debug("SDK7477 begin-->log level:" + Logger.getLevel());
		mLog.debug("versionName:" + VERSION_NAME);

		StatsPlugin.mDebug = ApiConfig.debug;

		// The channel is resolved once and passed to both stats SDK inits below.
		String channel = getChannel(context);
		StatsPlugin.getInstance().initTouTiaoSDK(context, touTiaoAppName, channel, touTiaoAppId);

		// The observer only persists an OAID when one is delivered. The read below takes whatever
		// is stored at this moment, so initKSSDK gets an id saved by an earlier run or by a
		// callback that has already fired, and the "" default otherwise.
		AppLog.setOaidObserver(new IOaidObserver() {
			@Override
			public void onOaidLoaded(Oaid oaid) {
				// 将获取到的OAID持久化
				SpUtil.putString(context, "7477_toutiao_oaid", oaid.id);
			}
		});
		String oaid = SpUtil.getString(context, "7477_toutiao_oaid", "");
		StatsPlugin.getInstance().initKSSDK(context, ksAppName, ksAppId, channel, oaid);

        AppInitializer.init(context);

		// Called for its side effect; the returned DAO is not kept.
		UserDao.getInstance(context);
		mMainHandler = new Handler(Looper.getMainLooper());
		// Each value is stored under a fixed key that the matching getter below reads back.
		SpUtil.putString(context, "7477_appid", appId);
		SpUtil.putString(context, "7477_appkey", appKey);
		SpUtil.putString(context, "7477_platform", platform);
		SpUtil.putString(context, "7477_tgkey", tgKey);
		SpUtil.putString(context, "7477_toutiao_appname", touTiaoAppName);
		SpUtil.putString(context, "7477_toutiao_appid", String.valueOf(touTiaoAppId));
		SpUtil.putString(context, "7477_kuaishou_appname", ksAppName);
		SpUtil.putString(context, "7477_kuaishou_appid", ksAppId);
		// The listener is stored before the init screen is posted, so it is in place by the time
		// that screen starts.
		mInitListener = initListener;

		openInitModule(context);
	}

	/**
	 * A separate entry point that sets up the GDT stats SDK on the shared channel and stores its
	 * two ids for getGDTUserActionSetId and getGDTAppSecretKey.
	 */
	public void initApplication(Context context, String gdtUserActionSetId, String gdtAppSecretKey) {
		String channel = getChannel(context);
		StatsPlugin.getInstance().initGDTSDK(context, gdtUserActionSetId, gdtAppSecretKey, channel);
		SpUtil.putString(context, "7477_gdt_useractionsetid", gdtUserActionSetId);
		SpUtil.putString(context, "7477_gdt_appsecretkey", gdtAppSecretKey);
	}

	private void openInitModule(final Context context) {
		// Cocos2d环境下延迟3秒再打开初始化界面
        final long delayMillis = isCocos2d() ? 3000L : 1L;
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, SDKActivity.class);
				intent.putExtra("KEY_POSITION", SDKActivity.INIT);
				
				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
				// non-Activity context such as the application.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
            }
        }, delayMillis);
	}

	public String getAppId(Context context) {
		return SpUtil.getString(context, "7477_appid");
	}

	public String getAppKey(Context context) {
		return SpUtil.getString(context, "7477_appkey");
	}

	public String getPlatform(Context context) {
		return SpUtil.getString(context, "7477_platform");
	}

	public String getTGKey(Context context) {
		return SpUtil.getString(context, "7477_tgkey");
	}

	public String getTouTiaoAppName(Context context) {
		return SpUtil.getString(context, "7477_toutiao_appname");
	}

	public String getTouTiaoAppId(Context context) {
		return SpUtil.getString(context, "7477_toutiao_appid");
	}

	public String getGDTUserActionSetId(Application application) {
		return SpUtil.getString(application, "7477_gdt_useractionsetid");
	}

	public String getGDTAppSecretKey(Application application) {
		return SpUtil.getString(application, "7477_gdt_appsecretkey");
	}

	public String getKSAppId(Context context) {
		return SpUtil.getString(context, "7477_kuaishou_appid");
	}

	public String getKSAppName(Context context) {
		return SpUtil.getString(context, "7477_kuaishou_appname");
	}

	public String getServerId() {
		return mServerId;
	}

	/**
	 * Uses ApiConfig's default key as the fallback argument to ChannelUtil and logs the result on
	 * every call.
	 */
	public String getChannel(Context context) {
		String channel = ChannelUtil.getChannel(context, ApiConfig.getInstance().getDefaultKey());
		mLog.info("channel:" + channel);
		return channel;
	}

	public void setGameServerID(String serverId) {
		mServerId = serverId;
	}

	/**
	 * 是否为Cocos2d接入包
	 */
	private boolean isCocos2d() {
		// Class.forName succeeds only if the class is on the classpath. Any exception, such as
		// ClassNotFoundException, counts as not Cocos2d.
		try {
			Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
			return true;
		} catch (Exception e1) {
			mLog.debug(e1.getMessage());
			return false;
		}
	}

	/**
	 * 登录
	 */
	@SuppressLint("InlinedApi")
	public void login(final Context context, CallbackListener<LoginResult> callbackListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		
		if (context == null) {
			throw new IllegalArgumentException("context is null in SDK7477.login Method");
		}

		mLoginResultListener = callbackListener;

		// This check uses the no-argument Util.isLogined. If it reports a login, the caller gets
		// code 2001 with the not_login_twice message and no screen opens.
		if (Util.isLogined()) {
			mLoginResultListener.callback(
					2001,
					new LoginResult(
						context.getString(R.string.sdk7477_not_login_twice)));
			return;
		}

		// Posted through mMainHandler, so the launch happens on the main thread even when login is
		// called from elsewhere.
		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("KEY_CANCELABLE", false); // 主动登录,不允许取消
				if (!(context instanceof Activity)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unused")
	@SuppressLint("InlinedApi")
	private void quickLogin(Context context, CallbackListener<LoginResult> callbackListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		
		if (context == null) {
			throw new IllegalArgumentException("context is null in SDK7477.quickLogin Method");
		}
		mLoginResultListener = callbackListener;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("KEY_CANCELABLE", false); // 主动登录,不允许取消
		intent.putExtra("KEY_POSITION", LoginActivity.DEVICE);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 公告
	 */
	public void showBulletin(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null in SDK7477.showBulletin Method");
		}

		// 显示公告
		Map<String, String> params = new HashMap<String, String>();
        // The sign is computed over appid, webid, type and ts with the app key, and added only
        // afterwards so that it is not part of its own input.
        params.put("appid", SDK7477.getInstance().getAppId(context));
        final ApiConfig apiConfig = ApiConfig.getInstance();
        params.put("webid", apiConfig.versionCode);
        params.put("type", apiConfig.emailCode);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(context));
        params.put("sign", sign);
        
        RetrofitUtils.getInstance()
                .getHttpServer()
                .getAdsInfo(params)
                .enqueue(new Callback<ObjectBean<AdsBean>>() {
                    @Override
                    public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
                        // A null body or an HTTP error status is ignored silently; only transport
                        // failures reach onFailure.
                        ObjectBean<AdsBean> info = response.body();
                        if (response.isSuccessful() && info != null) {
                            if (info.getRet() == 0) {
                                // 是否再次显示公告
                                boolean continueShowState = SpUtil.getBoolean(context, "7477_bulletin_againshow", true);
                                // 新公告
                                if (Util.updateAdsTime(context, info.data.getAddTime())) {
                                    continueShowState = true;
                                }

                                if (Util.timeValid(info.data.getAddTime(), info.data.getEndTime()) && continueShowState) {
                                    WarnDialog warnDialog = new WarnDialog(context);
                                    warnDialog.setShowCheckbox(true);
                                    warnDialog.setTitleText(info.data.getTitle());
                                    warnDialog.setMessage(info.data.getDescription());
                                    warnDialog.setOkListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    warnDialog.show();
                                }

                            } else {
                                mLog.warn(info.getRet() + "," + info.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
                        mLog.error(t.getMessage());
                    }
                });

        // Before a login there is no current user to refresh.
        if (!Util.isLogined(context)) {
            return;
        }
        // The refresh runs alongside the bulletin request, and neither waits for the other.
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    // On ret 0 the server's phone, phone status and ID card overwrite the cached
                    // user and are saved through UserDao. If the login flag is on and the user is
                    // not a tourist, checkVerified then opens the ID-card screen when no card is
                    // on file.
                    final UserInfo currentUser = getUserInfo();
                    final ObjectBean<UserInfoBean> info = response.body();
                    if (info.getRet() == 0) {
                        currentUser.setPhone(info.data.getPhone());
                        currentUser.setPhoneType(info.data.getPhoneStatus());
                        currentUser.setIdCard(info.data.getIdCard());
                        UserDao.peekInstance().updateUserInfo(currentUser);
                        // 登录后调用此方法,需要提供支付服务的,需校验安全信息
                        boolean isOpenLoginFCM = Util.isOpenLoginFCM(context);
                        if (isOpenLoginFCM && checkActive(context, 0)) {
                            checkVerified(context, true);
                        }
                    } else {
                        mLog.warn(info.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
	}

    /**
     * Needs a cached user, since username comes from getUserInfo. The signed parameters are appid,
     * username and ts, and the caller's callback receives the result directly.
     */
    private void requestUserInfo(Context context, Callback<ObjectBean<UserInfoBean>> callback) {
        UserInfo userInfo = SDK7477.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("username", userInfo.getUsername());
        params.put("ts", String.valueOf(System.currentTimeMillis()));

        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(context));
        params.put("sign", sign);
        RetrofitUtils.getInstance().getHttpServer().getUserInfo(params).enqueue(callback);
    }

	/**
	 * 支付
	 */
	public void payment(final Activity context, double amount, String productTitle, final String callbackInfo, int gameGold, String serverName,
			String roleName, CallbackListener<PayResult> callbackListener) {

		if (Util.isFastDoubleClick()) {
			return;
		}
		
		if (context == null) {
			throw new IllegalArgumentException("context is null in SDK7477.payment Method");
		}

		mPayResultListener = callbackListener;

		// Arguments map onto OrderInfo exactly as these setters show: serverName goes into tips,
		// roleName into outOrderId and callbackInfo into extra.
		final OrderInfo info = new OrderInfo();
		info.setAmount(amount);
		info.setServerId(getServerId());
		info.setGoodsName(productTitle);
		info.setExtra(callbackInfo);
		info.setTips(serverName);
		info.setExchange(gameGold);
		info.setOutOrderId(roleName);

        // The loading dialog opens before any check. Every exit below dismisses it, either before
        // the callback or in the network callbacks, and each failure reports code 2001 with
        // callbackInfo echoed back.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(context.getString(R.string.sdk7477_loading));
        loadingDialog.show();

		// 未登录
		if (!Util.isLogined(context)) {
		    loadingDialog.dismiss();
			ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
			mPayResultListener.callback(2001,
					new PayResult(context.getString(R.string.sdk7477_not_login), callbackInfo));
			return;
		}

		// The amount is validated as text from String.valueOf(double), e.g. 6 becomes "6.0", 0.1
		// becomes "0.1" and 1.0E7 uses scientific notation. That text is what NumberValidator
		// sees.
		if (!NumberValidator.isValid(String.valueOf(amount))) {
            loadingDialog.dismiss();
			ToastUtil.show(context, context.getString(R.string.sdk7477_decimal_error));
			mPayResultListener.callback(2001,
					new PayResult(context.getString(R.string.sdk7477_decimal_error), callbackInfo));
			return;
		}

		final boolean isOpenPayFCM = Util.isOpenPayFCM(context);
		// With the pay flag on, a tourist sees the activation dialog from checkActive(context, 1).
		// A non-tourist without an ID card has the ID-card screen opened by checkVerified(context,
		// false). In both cases the order stops with 2001.
		if (isOpenPayFCM) {
			if (!checkActive(context, 1)) {
                loadingDialog.dismiss();
				mPayResultListener.callback(
						2001,
						new PayResult(
								context.getString(R.string.sdk7477_please_active_account),
								callbackInfo));
				return;
			}

			if ((!checkVerified(context, false))) {
                loadingDialog.dismiss();
				mPayResultListener.callback(
						2001,
						new PayResult(
								context.getString(R.string.sdk7477_please_bind_idcard),
								callbackInfo));
				return;
			}
		}

		// The pay-status request carries appid, "plateform" and version and, unlike the other
		// requests here, no ts or sign.
		Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("plateform", "android");
        params.put("version", VERSION_NAME);
        RetrofitUtils.getInstance()
                .getHttpServer()
                .getPaystatus(params)
                .enqueue(new Callback<ObjectBean<CfgBean>>() {
                    @Override
                    public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
                        loadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            final ObjectBean<CfgBean> objectBean = response.body();
                            if (objectBean.getRet() == 0) {
                                // The status is persisted before launching. Status 1 opens the
                                // native PAY screen. Status 2 opens PAYH5 in the full-screen theme
                                // with KEY_ORIENTATION 1. Any other status starts SDKActivity with
                                // no KEY_POSITION.
                                SpUtil.putInt(context, "7477_payStatus", objectBean.data.getStatus());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("KEY_FMT_EXTRAS", info);
                                        Intent intent = new Intent(context, SDKActivity.class);
                                        intent.putExtras(bundle);
                                        intent.putExtra("KEY_CANCELABLE", false);

                                        if (objectBean.data.getStatus() == 1) {
                                            intent.putExtra("KEY_POSITION", SDKActivity.PAY);
                                        } else if (objectBean.data.getStatus() == 2) {
                                            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
                                            intent.putExtra("KEY_ORIENTATION", 1);
                                            intent.putExtra("KEY_POSITION", SDKActivity.PAYH5);
                                        }

                                        context.startActivity(intent);
                                    }
                                });
                            } else {
                                // A non-zero ret reports "ret,msg" as the failure text, and an
                                // HTTP error status reports response.toString().
                                mLog.warn(response.toString());
                                mPayResultListener.callback(2001,
                                        new PayResult(objectBean.getRet()+","+objectBean.getMsg(), callbackInfo));
                            }

                        } else {
                            mPayResultListener.callback(2001,
                                    new PayResult(response.toString(), callbackInfo));
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
                        loadingDialog.dismiss();
                        mLog.error(t.getMessage());
                        mPayResultListener.callback(2001,
                                new PayResult(t.getMessage(), callbackInfo));
                    }
                });
	}

	/**
	 * 检查账号激活状态
	 *
	 * @param context
	 * @param flag
	 *            0-login, 1-pay
	 */
	final boolean checkActive(final Context context, int flag) {
		final UserInfo userInfo = SDK7477.getUserInfo();
		final boolean isTourist = userInfo.isTourist();

		// 游客账号未激活
		if (isTourist) {
			// 支付时提示游客激活账号
			if (flag == 1) {
				WarnDialog warnDialog = new WarnDialog(context);
				warnDialog.setTitleText(context.getString(R.string.sdk7477_tips));
				warnDialog.setMessage(context.getString(R.string.sdk7477_tips_active_account_payment));
				warnDialog.setOkListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putBoolean("KEY_FMT_EXTRAS", true);
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("KEY_CANCELABLE", false);
						intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
						context.startActivity(intent);
					}
				});
				warnDialog.setCancelListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				warnDialog.show();
			}
			return false;
		}

		return true;
	}

	/**
	 * Returns true when an ID card is on file. Otherwise it opens SDKActivity at IDCARD, passing
	 * fmtExtras through as KEY_FMT_EXTRAS (true from the showBulletin refresh, false from
	 * payment), and returns false.
	 */
	final boolean checkVerified(final Context context, boolean fmtExtras) {
		final UserInfo userInfo = SDK7477.getUserInfo();
		final boolean hasIdCard = userInfo.hasIdCard();
		if (!hasIdCard) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_FMT_EXTRAS", fmtExtras);
			Intent intent = new Intent(context, SDKActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.IDCARD);
			context.startActivity(intent);
			return false;
		}

		return true;
	}

	/**
	 * 角色信息
	 *
	 */
	public void playerInfo(final Context context, String level, int totalPower) {
		// When logged out, it shows a toast and records neither stats nor a refresh.
		if (!Util.isLogined(context)) {
			ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
			return;
		}

		final UserInfo userInfo = SDK7477.getUserInfo();
		// 记录用户信息
		StatsPlugin.getInstance().onPlayerInfo(
				userInfo.getUid(),
				userInfo.getUsername(),
				getServerId(),
				level,
				totalPower);

        // Same refresh as in showBulletin, but a successful ret 0 ends in checkSafety instead of
        // the ID-card check.
        requestUserInfo(context, new Callback<ObjectBean<UserInfoBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    final UserInfo currentUser = SDK7477.getUserInfo();
                    final ObjectBean<UserInfoBean> info = response.body();
                    if (info.getRet() == 0) {
                        currentUser.setPhone(info.data.getPhone());
                        currentUser.setPhoneType(info.data.getPhoneStatus());
                        currentUser.setIdCard(info.data.getIdCard());
                        UserDao.peekInstance().updateUserInfo(currentUser);
                        // 登录后调用此方法,需要提供支付服务的,需校验安全信息
                        checkSafety(context, currentUser);
                    } else {
                        mLog.warn(info.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
	}

	/**
	 * Tourists get the activation tip. Non-tourists get the bind-phone tip, unless isPhoneBound
	 * holds, in which case nothing is shown.
	 */
	final void checkSafety(final Context context, final UserInfo userInfo) {
		// ---------- 角色信息安全提醒：激活账号、绑定手机 ----------
		final String resString;
		if (userInfo.isTourist()) {
			resString = context.getString(R.string.sdk7477_tips_active_account);
		} else {
			final boolean isPhoneBound = userInfo.isPhoneBound();
			if (isPhoneBound) {
				return;
			}else{
				resString =  context.getString(R.string.sdk7477_tips_bind_phone);
			}
		}

		// The dialog appears only when Util.safetyTipValid returns false. Right after it is shown,
		// the current time is written to 7477_tsSafetyTips.
		final boolean safetyTipValid = Util.safetyTipValid(context);
		if (!safetyTipValid) {
			WarnDialog warnDialog = new WarnDialog(context);
			warnDialog.setTitleText(context.getString(R.string.sdk7477_tips));
			warnDialog.setMessage(resString);
			warnDialog.setOkListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (userInfo.isTourist()) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("KEY_FMT_EXTRAS", true);
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("KEY_CANCELABLE", false);
						intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
						context.startActivity(intent);
					} else {
						// isPhoneBound is read again when OK is tapped rather than reusing the
						// value from the earlier check.
						final boolean isPhoneBound = userInfo.isPhoneBound();
						if (!isPhoneBound) {
							Intent intent = new Intent(context,
									SDKActivity.class);
							intent.putExtra("KEY_CANCELABLE", false);
							intent.putExtra("KEY_POSITION", SDKActivity.BINDPHONE);
							context.startActivity(intent);
						}
					}
				}
			});
			warnDialog.setCancelListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			warnDialog.show();

			SpUtil.putLong(context, "7477_tsSafetyTips", System.currentTimeMillis());
		}
	}

	/**
	 * 检查新版本
	 */
	public void checkUpdate(final Activity activity) {

		if (Util.isFastDoubleClick()) {
			return;
		}
		
		if (activity == null) {
			throw new IllegalArgumentException("activity is null in checkUpdate Method");
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", getAppId(activity));
		paramsMap.put("ts", String.valueOf(System.currentTimeMillis()));
		paramsMap.put("versionCode", String.valueOf(Util.getVersionCode(activity)));
		paramsMap.put("type", "1");

		// Only appid and ts are passed to getSign as the ordered key list, although versionCode
		// and type are also sent.
		String[] sortedParamsArray = { "appid", "ts" };
		String sign = Util.getSign(paramsMap, getAppKey(activity), sortedParamsArray);

		paramsMap.put("sign", sign);
		
		RetrofitUtils.getInstance()
		.getHttpServer()
		.getUpgradeInfo(paramsMap)
		.enqueue(new Callback<ObjectBean<UpdateBean>>() {
            @Override
			public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
				// An HTTP error status has no body and is reported as a failure.
				if (!response.isSuccessful()) {
					// HttpException wraps the response, so onFailure logs and toasts its message
					// the same way as a network error.
					onFailure(call, new HttpException(response));
					return;
				}
				ObjectBean<UpdateBean> updateCfg = response.body();
				// ret 0 opens a DownloadDialog for the returned data in ApiConfig's download
				// directory, and any exception there is only printed. ret 26 shows the
				// update_newest message. Any other ret is only logged.
				if (updateCfg.getRet() == 0) {
					try {
						final String downloadDir = ApiConfig.getInstance().getDownloadDir();
						new DownloadDialog(activity, downloadDir, updateCfg.data).show(true);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
				} else if (updateCfg.getRet() == 26) {
					WarnDialog warnDialog = new WarnDialog(activity);
					warnDialog.setTitleText(activity.getString(R.string.sdk7477_title_update));
					warnDialog.setMessage(activity.getString(R.string.sdk7477_update_newest));
					warnDialog.setOkListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					warnDialog.show();
				} else {
					mLog.warn(updateCfg.getMsg());
				}
			}

            @Override
			public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
                mLog.error(t.getMessage());
                ToastUtil.show(activity, t.getMessage());
			}
		});
	}

	/**
	 * 关闭应用
	 */
	public void exitApp(final Context context, CallbackListener<String> callbackListener) {
		if (Util.isFastDoubleClick()) {
			return;
		}
		
		// Both arguments are required. Null throws NullPointerException rather than the
		// IllegalArgumentException used elsewhere.
		if (context == null) {
			throw new NullPointerException("context is null in openExitDialog Method");
		}
		if (callbackListener == null) {
			throw new NullPointerException("callbackListener is null in openExitDialog Method");
		}
		mExitAppListener = callbackListener;

		// The floating icon is hidden before the exit screen is posted.
		hideFloatingView(context);

		runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, SDKActivity.class);
				intent.putExtra("KEY_POSITION", SDKActivity.EXIT);
				intent.putExtra("KEY_CANCELABLE", false);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 监听登出事件
	 */
	public void setLogoutListener(LogoutListener mLogoutListener) {
		SDK7477.mLogoutListener = mLogoutListener;
	}

	/**
	 * 登出
	 */
	public void logout(Context context) {

		// Uses its own 500 ms debounce instead of Util.isFastDoubleClick.
		if (isFastDoubleClickForLogout()) {
			return;
		}

		if (context == null) {
			throw new NullPointerException("context is null in logout Method");
		}

		if (!Util.isLogined(context)) {
			if (mLogoutListener != null) {
				mLogoutListener.onLogoutError(context.getString(R.string.sdk7477_not_login));
			}
			return;
		}

		// The user is read and the logout stat sent before Util.logout runs.
		final UserInfo userInfo = SDK7477.getUserInfo();
		StatsPlugin.getInstance().onLogout(userInfo.getUid(), userInfo.getUsername());

		hideFloatingView(context);
		Util.logout(context);

		if (mLogoutListener != null) {
			mLogoutListener.onLogoutSuccess();
		}
	}
	
	public void setShow7477IconAfterLogined(boolean showFloatingView){
		mShow7477IconAfterLogined = showFloatingView;
	}

	private static long lastClickTimeForLogOut;

	/**
	 * 是否快速点击
	 *
	 */
	private static boolean isFastDoubleClickForLogout() {
		// A repeat call less than 500 ms after the last accepted one returns true without updating
		// the stored time. For example, calls at 1000, 1300 and 1600 ms give false, true, false,
		// because the third is 600 ms after 1000. A zero or negative gap counts as not fast.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTimeForLogOut;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTimeForLogOut = time;
		return false;
	}

	/**
	 * Needs mMainHandler from init. The runnable is always queued, even when the caller is already
	 * on the main thread.
	 */
	public void runOnUiThread(Runnable run) {
		mMainHandler.post(run);
	}

	/**
	 * Throw an exception if the current thread is not the Main thread.
	 * 
	 * @param method
	 *            method name throwing the exception
	 */
	private static void throwIfNotOnMainThread(String method) {
		// A thread without a looper has a null myLooper, so it fails this check as well.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(method
					+ " must be invoked from the main thread.");
		}
	}

	// ---------------------------------- 控制悬浮框 --------------------------------------
	private FloatingDraggedView mFloatingDraggedView;
	/**
	 * mFloatingDraggedView is set only by the getContentView overloads. While it is null, show and
	 * hide work on mFloatView instead.
	 */
	FloatView mFloatView;

	// 显示+创建悬浮框
	private void showFloatingView(final Activity activity) {
		mLog.info(this);
		synchronized (LOCK) {
			// 如果没有之前没有创建过悬浮框，就创建一个
			if (mFloatingDraggedView == null) {
				// 延时800ms创建悬浮框
				new Handler().postDelayed(new Runnable() {
					@Override
					@SuppressLint("ShowToast")
					public void run() {
						if (activity.isFinishing()) {
							return;
						}
						// 销毁已有的悬浮框
						if (mFloatView != null) {
							mFloatView.setVisibility(View.GONE);
							mFloatView.destroy();
							mFloatView = null;
						}
						// 创建
						mFloatView = new FloatView(activity);
						mFloatView.show();// 显示
					}
				}, 800);

			} else {// 显示
				mFloatingDraggedView.showFloatingView();
			}
		}
	}

	// 隐藏悬浮框
	private void hideFloatingView(Context context) {
		mLog.info(this);
		synchronized (LOCK) {
			// 如果有悬浮框，隐藏悬浮框
			if (mFloatingDraggedView == null) {
				if (mFloatView != null) {
					// hide is called only while the view is attached to a parent.
					if (mFloatView.getParent() != null) {
						mFloatView.hide();// 隐藏
					}
					return;
				}
			} else {
				mFloatingDraggedView.hideFloatingView();
			}
		}
	}

	// 销毁悬浮框
	private void destroyFloatView(Context context) {
		mLog.info(this);
		// 如果有悬浮框，销毁悬浮框
		if (mFloatView != null) {
			// The view is destroyed only when the caller passes the context it was created with.
			// For example, destroying activity B while the icon belongs to activity A leaves it in
			// place.
			if (context != mFloatView.getContext()) {
				return;
			}
			mFloatView.destroy();
			mFloatView = null;
		}
	}

	/**
	 * True once a getContentView overload has run; nothing in this class sets it back to null.
	 */
	public boolean isFloatingDraggedView() {
		return mFloatingDraggedView != null;
	}

	// 创建悬浮框内容
	private View getContentView(Context context, @LayoutRes int layoutRes) {
		R.init(context.getApplicationContext());
		
		// Inflated with no parent and wrapped in a new FloatingDraggedView that fills its frame.
		// Each overload replaces mFloatingDraggedView.
		View contentView = LayoutInflater.from(context).inflate(layoutRes,
				null);

		mFloatingDraggedView = new FloatingDraggedView(context);
		mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return mFloatingDraggedView;
	}

	// 创建悬浮框内容
	private View getContentView(Context context, View contentView) {
		R.init(context.getApplicationContext());
		
		mFloatingDraggedView = new FloatingDraggedView(context);
		mFloatingDraggedView.addView(contentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return mFloatingDraggedView;
	}

	// 创建悬浮框内容
	private View getContentView(Context context, View contentView,
			FrameLayout.LayoutParams params) {
		R.init(context.getApplicationContext());
		
		mFloatingDraggedView = new FloatingDraggedView(context);
		mFloatingDraggedView.addView(contentView, params);
		return mFloatingDraggedView;
	}

	/**
	 * 屏幕配置变化时通知悬浮框
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwarded only when a FloatView exists and the icon is enabled.
		if(mFloatView!=null && mShow7477IconAfterLogined){
			mFloatView.onConfigurationChanged(newConfig);
		}
	}

	public void resume(final Activity activity) {
		mLog.info(activity);
		if (activity == null) {
			throw new IllegalArgumentException("context is null in resume Method");
		}
		
		// Login is checked with the no-argument Util.isLogined here, while pause uses the context
		// form. The icon is scheduled before StatsPlugin.onResume.
		throwIfNotOnMainThread("SDK7477 resume");
		// 如果有登录信息，显示悬浮框
		if (Util.isLogined()) {
			// 默认显示,如需隐藏,请关闭
			if (mShow7477IconAfterLogined) {
				showFloatingView(activity);
			}
		}
		StatsPlugin.getInstance().onResume(activity);
	}

	public void pause(final Activity activity) {
		mLog.info(activity);
		if (activity == null) {
			throw new IllegalArgumentException("context is null in pause Method");
		}
		
		throwIfNotOnMainThread("SDK7477 pause");
		// Hides the icon only when logged in with the icon enabled, then always forwards to
		// StatsPlugin.onPause.
		if (Util.isLogined(activity)) {
			// 默认显示,如需隐藏,请关闭
			if (mShow7477IconAfterLogined) {
				hideFloatingView(activity);
			}
		}
		StatsPlugin.getInstance().onPause(activity);
	}

	public void destroy(final Activity activity) {
		mLog.info(activity);
		if (activity == null) {
			throw new IllegalArgumentException("activity is null in destroy Method");
		}
		
		throwIfNotOnMainThread("SDK7477 destroy");
		// The icon is torn down first. The exit stat is sent only when this activity is the task
		// root and a cached user exists.
		destroyFloatView(activity);

		// 退出应用统计
		final UserInfo userInfo = SDK7477.getUserInfo();
		boolean taskRoot = activity.isTaskRoot();
		if (taskRoot && userInfo != null) {
			StatsPlugin.getInstance().onExitApp(activity, userInfo.getUid(), userInfo.getUsername());
		}
	}

}

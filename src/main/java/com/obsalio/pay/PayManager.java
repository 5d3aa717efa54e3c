/*
 * Singleton that starts payments on several channels and keeps the one PayCallback that their
 * result handlers report to. Each pay method first stores the caller's callback in the shared
 * field, then starts its channel: the Bramelio plugin with a PayResultListener, an Alipay worker
 * thread, the Payeco loading activity whose result arrives as a broadcast, or SDKActivity for
 * full-screen or web pages. Because that field is overwritten on every call, a later payment
 * replaces the callback of one still running. initPlugin must run before payBramelio, and
 * register, directly or through onResume, before payPayeco, since both use fields set only there.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.payeco.android.plugin.loading.PayecoPluginLoadingActivity;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

public class PayManager {
    
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile PayManager instance;
    /**
     * Static and shared by every caller; null means no receiver is registered.
     */
    private static PayecoBroadcastReceiver receiver;
    
	final Logger logger = Logger.getInstance();
    private final boolean debugMode = ApiConfig.debug;
    
    
    private PreSignMessageUtil signUtil = new PreSignMessageUtil();
    private BramelioPlugin plugin;
    /**
     * Package-private so AlipayRunnable and PayResultListener can report through it.
     */
    PayCallback callback;
    
    private PayManager(){}

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Registers the Payeco receiver only while none is held, so repeated calls do nothing. From
     * API 33 it is registered as not exported, so broadcasts from other apps do not reach it.
     */
    public void register(Context context) {
    	if(receiver == null){
			receiver = new PayecoBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.payeco.payend.action");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, intentFilter);
            }
			logger.log("registerReceiver");
    	}
    }
    
    /**
     * Errors are printed and swallowed. The field is cleared only after unregisterReceiver
     * returns, so a failed call leaves it set and register will not create a new one.
     */
    public void unregister(Context context) {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
				logger.log("unregisterReceiver");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * A null intent returns without any callback. Otherwise only a resultCode extra equal to
     * success, ignoring case, reports success; an empty, missing or other value reports failure.
     * requestCode and resultCode are not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(data == null){
    		return;
    	}
    	logger.logData(data.toString());

        String resultInfo = data.getStringExtra("resultCode");
        // resultCode 为 success 表示支付成功
        if (!TextUtils.isEmpty(resultInfo)) {
            if (resultInfo.equalsIgnoreCase("success")) {
            	callback.onSuccess("");
                return;
            }
        }
        callback.onFailure("");
    }
    
    public void initPlugin(Context context) {
        plugin = BramelioPlugin.getInstance().init(context);
    }

    public void payBramelio(final Activity activity, String orderStr, PayCallback callback) {
    	this.callback = callback;
    	
    	// 订单串中的 mhtReserved 需要URL编码
    	if (!TextUtils.isEmpty(signUtil.mhtReserved)) {
			if (orderStr.contains(signUtil.mhtReserved)) {
				orderStr = orderStr.replace(signUtil.mhtReserved, Util.urlEncode(signUtil.mhtReserved));
			}
		}
        plugin.setCallResultReceiver(new PayResultListener(this, activity)).pay(orderStr);
    }
    
    public void payAlipay(final Activity activity, final String payInfo, final PayCallback callback) {
        this.callback = callback;
        Runnable payRunnable = new AlipayRunnable(this, activity, payInfo);
        // A plain thread because payV2 blocks; results therefore reach the callback on this worker
        // thread, not the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    /**
     * Landscape gives land; portrait and any other configuration give por.
     */
    private String getOrientation(Context context){
        String ret;
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            ret = "land";
        }else{
            ret = "por";
        }
        return ret;
    }
    
    public void payPayeco(Activity activity, String upPay, final PayCallback callback){
        this.callback = callback;
        // The result comes back as a broadcast, so the receiver gets the callback too; receiver
        // stays null until register has run.
        receiver.setCallback(callback);
        
    	Intent upPayIntent = new Intent(activity, PayecoPluginLoadingActivity.class);
    	upPayIntent.putExtra("upPay.Req", upPay);
        // 用来接收支付结果的广播
    	upPayIntent.putExtra("Broadcast", "com.payeco.payend.action");
    	/* 插件界面的显示方向 land=横向 por=竖向*/
        upPayIntent.putExtra("orientation_mode", getOrientation(activity));
    	upPayIntent.putExtra("Environment", "01"); 
    	activity.startActivity(upPayIntent);
    }
    
    
    /**
     * The page is not cancelable and the calling activity is finished right after launch. fmtData
     * goes under KEY_FMT_EXTRAS as a string, whereas payWeb puts an OrderInfo parcelable under the
     * same key.
     */
    public void payFullScreen(Activity activity, String fmtData, final PayCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FMT_EXTRAS", fmtData);
        
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
        intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
        activity.startActivity(intent);
        activity.finish();
    }
    
    
    public void payWeb(final Activity activity, String payUrl, String referer, final OrderInfo orderInfo, final PayCallback callback) {
    	this.callback = callback;
        // Posting to the main looper lets payWeb be called from any thread while the launch runs
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(new PayActivityLauncher(this, payUrl, referer, orderInfo, activity));
    }
    

    /**
     * These two tie the receiver's registration to the host's resumed state when the host forwards
     * its lifecycle calls.
     */
    public void onResume(Context context) {
        register(context);
    }

    public void onPause(Context context) {
        unregister(context);
    }
    
    /**
     * Messages may be empty. onCancel comes only from the Bramelio and Payeco paths.
     */
    public interface PayCallback {
        void onSuccess(String message);
        void onCancel(String message);
        void onFailure(String message);
    }
    
}

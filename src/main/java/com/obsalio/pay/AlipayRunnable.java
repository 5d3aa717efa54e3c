/*
 * Runs one Alipay payment and reports the outcome to the callback held by the PayManager that
 * created it. run() blocks in PayTask.payV2 with its loading UI enabled, wraps the returned map in
 * PayResult, and logs the result info through the manager's logger. It then calls onSuccess only
 * for status 9000 and onFailure for any other status, never onCancel.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayRunnable implements Runnable {

	private final Activity activity;
	private final String payInfo;
	
	AlipayRunnable(PayManager manager, Activity activity, String payInfo){
		this.manager = manager;
		this.activity = activity;
		this.payInfo = payInfo;
	}
	
    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        Log.i("alipay_version", alipay.getVersion());
        // payV2 returns only when the payment flow ends, which is why payAlipay runs this on its
        // own thread.
        Map<String, String> result = alipay.payV2(payInfo, true);
        
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResultInfo();
        manager.logger.logData(resultInfo);
        String resultStatus = payResult.getResultStatus();
        
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
        	manager.callback.onSuccess("");
            
        }else{
        	manager.callback.onFailure("");
        }
    }
    
    /**
     * Source of both the logger and the shared callback; callbacks fire on the worker thread that
     * runs this.
     */
    private final PayManager manager;

}

/*
 * Opens the SDK's full-screen web payment page from a runnable that PayManager.payWeb posts to the
 * main looper. run() puts the pay URL, referer and parcelable order into a bundle, then adds the
 * cancelable flag, theme, portrait orientation and the WECHAT_WAP_PAY position as extras. It
 * starts SDKActivity and finishes the calling activity.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.OrderInfo;

class PayActivityLauncher implements Runnable {

	private final String payUrl;
	private final String referer;
	private final OrderInfo orderInfo;
	private final Activity activity;
	
	PayActivityLauncher(PayManager manager, String payUrl, String referer, OrderInfo orderInfo, Activity activity){
		this.manager = manager;
		this.payUrl = payUrl;
		this.referer = referer;
		this.orderInfo = orderInfo;
		this.activity = activity;
	}
	
    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("P_URL", payUrl);
        bundle.putString("P_REFERER", referer);
        bundle.putParcelable("KEY_FMT_EXTRAS", orderInfo);
        
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", true);
        intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
        intent.putExtra("KEY_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent.putExtra("KEY_POSITION", SDKActivity.WECHAT_WAP_PAY);
        // Launched with startActivity rather than for a result, and the caller is then finished,
        // so no result returns to this activity.
        activity.startActivity(intent);
        activity.finish();
    }
    
    private final PayManager manager;
	
}

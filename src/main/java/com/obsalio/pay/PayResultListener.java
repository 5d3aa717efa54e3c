/*
 * Turns a Bramelio plugin result into a call on the PayManager's shared callback. respCode 00
 * becomes onSuccess and 02 becomes onCancel, both with empty messages. 01 reports failure with the
 * error code and message, 03 with the message only, and any other code with a localized
 * unknown-result text plus the raw code and message.
 */
package com.obsalio.pay;

import android.app.Activity;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.obsalio.api.R;

class PayResultListener implements ReceivePayResult {

	private final Activity activity;
	
	PayResultListener(PayManager manager, Activity activity){
		this.manager = manager;
		this.activity = activity;
	}
	
    @Override
    public void onBramelioTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String respMsg = responseParams.respMsg;
        String errorCode = responseParams.errorCode;
        if (respCode.equals("00")) {// 交易成功
        	manager.callback.onSuccess("");
            
        } else if (respCode.equals("02")) {// 取消交易
        	manager.callback.onCancel("");
            
        } else {
            if (respCode.equals("01")) {// 交易失败
                manager.callback.onFailure(("错误码:" + errorCode + "原因:") + respMsg);
                
            } else if (respCode.equals("03")) {
                manager.callback.onFailure("原因:" + respMsg);
                
            } else {// 其他返回码
                // The activity is used only here, to load the localized unknown-result string.
                manager.callback.onFailure(activity.getString(R.string.sdk7477_pay_result_unknown) + ",respCode=" + respCode + "," + "respMsg="
                        + respMsg);
            }
            
        }
    }
    
    private final PayManager manager;
    
}

/*
 * Receives the Payeco plugin's payment-end broadcast and turns its JSON reply into a call on the
 * callback given to setCallback. onReceive parses the upPay.Rsp extra and decides the outcome from
 * respCode, then for a 0000 code from an optional Status field. It calls at most one callback
 * method, none if a JSON read fails. A broadcast with any other action only shows a short toast.
 */
package com.obsalio.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obsalio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoBroadcastReceiver extends BroadcastReceiver{

	private PayManager.PayCallback callback;
	private final Logger logger = Logger.getInstance();

    public void setCallback(PayManager.PayCallback callback){
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.log("onReceive");

        if ("com.payeco.payend.action".equals(intent.getAction()))
        {
            Bundle extras = intent.getExtras();
            String upppayRsp = extras.getString("upPay.Rsp");
            try {
                JSONObject js = new JSONObject(upppayRsp);
                // A reply without respCode is passed whole as the failure message.
                if(js.has("respCode")){
                    String code = js.getString("respCode");
                    // W101 is a cancel, and any code other than W101 or 0000 is a failure carrying
                    // the code and respDesc. Only 0000 falls through to the details below.
                    if ("W101".equals(code)) {
                    	callback.onCancel("");
                        return;
                    } else if (!"0000".equals(code)) {
                        String respDesc = js.getString("respDesc");
                        callback.onFailure("错误码" + code + "错误消息" + respDesc);
                        return;
                    }
                	
                } else {
                    callback.onFailure(upppayRsp);
                    return;
                }
                // Details are appended with no separator; for example OrderId 123 and Amount 10
                // give 订单号123金额10 元.
                StringBuffer payResult = new StringBuffer();
                // Used only in the amount text and replaced when the reply carries Currency.
                String Currency = "元";
                if (js.has("Currency")) {
                    Currency = js.getString("Currency");
                }
                if (js.has("OrderId")) {
                    String OrderId = js.getString("OrderId");
                    payResult.append("订单号" + OrderId);
                }
                if (js.has("MerchOrderId")) {
                    String MerchOrderId = js.getString("MerchOrderId");
                    payResult.append("商户订单号" + MerchOrderId);
                }
                if (js.has("Amount")) {
                    String Amount = js.getString("Amount");
                    payResult.append("金额" + Amount + " " + Currency);
                }
                if (js.has("PayTime")) {
                    String PayTime = js.getString("PayTime");
                    payResult.append("交易时间" + PayTime);
                }
                // Only Status 02 counts as success, and any other Status sends the summary to
                // onFailure. With no Status field the payment is treated as successful and the
                // summary is dropped, since onSuccess gets an empty message.
                if (js.has("Status")) {
                    String Status = js.getString("Status");
                    if(Status.equals("02")){
                        payResult.append("交易状态" + "成功");
                    }else{
                        payResult.append("交易状态" + "失败");
                        callback.onFailure(payResult.toString());
                        return;
                    }

                }
                callback.onSuccess("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "返回结果出错", Toast.LENGTH_SHORT).show();
        }
    }
}

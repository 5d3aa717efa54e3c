package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.pay.PayManager;

class PayResultCallback implements PayManager.PayCallback {
    final PayFragment fragment;

    PayResultCallback(PayFragment payFragment) {
        this.fragment = payFragment;
    }

    @Override
    public void onSuccess(String str) {
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_success) + str);
        Message obtainMessage = this.fragment.payHandler.obtainMessage();
        obtainMessage.obj = this.fragment.payResult;
        obtainMessage.what = 1001;
        this.fragment.payHandler.sendMessage(obtainMessage);
    }

    @Override
    public void onCancel(String str) {
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_cancel) + str);
        Message obtainMessage = this.fragment.payHandler.obtainMessage();
        obtainMessage.what = 1002;
        obtainMessage.obj = this.fragment.payResult;
        this.fragment.payHandler.sendMessage(obtainMessage);
    }

    @Override
    public void onFailure(String str) {
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_fail) + str);
        Message obtainMessage = this.fragment.payHandler.obtainMessage();
        obtainMessage.what = 1003;
        obtainMessage.obj = this.fragment.payResult;
        this.fragment.payHandler.sendMessage(obtainMessage);
    }
}

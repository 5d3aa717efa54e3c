package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.pay.PayManager;

class PayResultCallback implements PayManager.PayCallback {
    final PayFragment owner;

    PayResultCallback(PayFragment payFragment) {
        this.owner = payFragment;
    }

    @Override
    public void onSuccess(String str) {
        this.owner.payResult.setMsg(this.owner.getString(R.string.sdk7477_pay_success) + str);
        Message obtainMessage = this.owner.payHelper.obtainMessage();
        obtainMessage.obj = this.owner.payResult;
        obtainMessage.what = 1001;
        this.owner.payHelper.sendMessage(obtainMessage);
    }

    @Override
    public void onCancel(String str) {
        this.owner.payResult.setMsg(this.owner.getString(R.string.sdk7477_pay_cancel) + str);
        Message obtainMessage = this.owner.payHelper.obtainMessage();
        obtainMessage.what = 1002;
        obtainMessage.obj = this.owner.payResult;
        this.owner.payHelper.sendMessage(obtainMessage);
    }

    @Override
    public void onFailure(String str) {
        this.owner.payResult.setMsg(this.owner.getString(R.string.sdk7477_pay_fail) + str);
        Message obtainMessage = this.owner.payHelper.obtainMessage();
        obtainMessage.what = 1003;
        obtainMessage.obj = this.owner.payResult;
        this.owner.payHelper.sendMessage(obtainMessage);
    }
}

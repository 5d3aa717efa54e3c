/*
 * Turns payment-manager outcomes into messages on the pay fragment's handler, so the result is
 * processed where that handler runs rather than on the thread that reported it. Each of the three
 * outcomes puts a localized success, cancel or fail prefix in front of the passed text. It stores
 * that text in the fragment's payResult object and sends the object with its own what code.
 */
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
    public void onSuccess(String message) {
        // The prefix and the text are joined with no separator, so "ok" becomes the success string
        // followed directly by "ok".
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_success) + message);
        Message msg = this.fragment.payHandler.obtainMessage();
        msg.obj = this.fragment.payResult;
        msg.what = this.fragment.payHandler.MSG_PAY_SUCCESS;
        this.fragment.payHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(String message) {
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_cancel) + message);
        Message msg = this.fragment.payHandler.obtainMessage();
        msg.what = this.fragment.payHandler.MSG_PAY_CANCEL;
        msg.obj = this.fragment.payResult;
        this.fragment.payHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {
        this.fragment.payResult.setMsg(this.fragment.getString(R.string.sdk7477_pay_fail) + message);
        Message msg = this.fragment.payHandler.obtainMessage();
        msg.what = this.fragment.payHandler.MSG_PAY_FAILED;
        msg.obj = this.fragment.payResult;
        this.fragment.payHandler.sendMessage(msg);
    }
}

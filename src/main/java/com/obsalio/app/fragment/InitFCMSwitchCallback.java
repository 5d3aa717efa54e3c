/*
 * Stores the server's switch settings and reports the outcome to the init fragment. On ret 0 it
 * writes five values for login, pay, active, register and default under 7477_forcedIDCard_ keys,
 * then posts 1000. Otherwise it posts 1001 with the server message, the HTTP reason or the
 * exception text after "requestFCMSwitchInfo,". A failed request leaves any earlier stored values
 * untouched. Each path sends exactly one message to the fragment's handler.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.util.SpUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InitFCMSwitchCallback implements Callback<ObjectBean<SwitchBean>> {
    final InitFragment fragment;
    private final Message msg;
    @Override
    public void onResponse(Call<ObjectBean<SwitchBean>> call, Response<ObjectBean<SwitchBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<SwitchBean> bean = response.body();
            if (bean.getRet() == 0) {
                SwitchBean res = bean.data;
                // All five writes finish before the success message is sent, so the handler never
                // counts this step while the values are only partly stored.
                SpUtil.put(fragment.mContext, "7477_forcedIDCard_login", res.getLoginFCM());
                SpUtil.put(fragment.mContext, "7477_forcedIDCard_pay", res.getPayFCM());
                SpUtil.put(fragment.mContext, "7477_forcedIDCard_active", res.getActiveFCM());
                SpUtil.put(fragment.mContext, "7477_forcedIDCard_register", res.getRgtFCM());
                SpUtil.put(fragment.mContext, "7477_forcedIDCard_defaultValue", res.getDefaultFCM());
                msg.obj = "requestFCMSwitchInfo," + bean.getMsg();
                msg.what = 1000;
                fragment.mHandler.sendMessage(msg);
            } else {
                msg.obj = "requestFCMSwitchInfo," + bean.getMsg();
                msg.what = 1001;
                fragment.mHandler.sendMessage(msg);
            }
        } else {
            // Unsuccessful statuses have no parsed body, so response.message() supplies the text.
            msg.obj = "requestFCMSwitchInfo," + response.message();
            msg.what = 1001;
            fragment.mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onFailure(Call<ObjectBean<SwitchBean>> call, Throwable t) {
        fragment.mLog.error(t.getMessage());
        msg.obj = "requestFCMSwitchInfo," + t.getMessage();
        msg.what = 1001;
        fragment.mHandler.sendMessage(msg);
    }

	InitFCMSwitchCallback(final InitFragment fragment, final Message msg) {
		this.fragment = fragment;
		this.msg = msg;
	}
}

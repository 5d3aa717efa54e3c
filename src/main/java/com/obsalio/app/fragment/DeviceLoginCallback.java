/*
 * Handles the reply to requestDeviceLogin and turns a successful LoginBean into a handler message.
 * Failures replace the screen with LoginSetFragment.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handles the device login reply. Ret 0 posts the account as MSG_LOGIN_RESULT with
 * REQUEST_DEVICE_LOGIN. A non-zero ret or a network error moves to LoginSetFragment.
 */
class DeviceLoginCallback implements Callback<ObjectBean<LoginBean>> {

    final AutoLoginFragment fragment;
    private final String prInfo;

    DeviceLoginCallback(AutoLoginFragment fragment, String prInfo) {
        this.fragment = fragment;
        this.prInfo = prInfo;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        // A response with a non-success HTTP status is handled as a network failure.
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> object = response.body();
            int ret = object.getRet();
            if (ret == 0) {
                // The pr_info sent and the fragment's nickname are stored on the bean. Type 2
                // marks it the same way CheckTokenCallback marks tourists, so a later rejected
                // token retries through requestTouristLogin.
                LoginBean data = object.data;
                data.setPrinfo(prInfo);
                data.setNickname(this.fragment.nickname);
                data.setAccountType(2);
                Message msg = this.fragment.messageHandler.obtainMessage();
                msg.obj = object.data;
                // arg1 tells the handler that this MSG_LOGIN_RESULT came from the device login;
                // the other result callbacks do not set it.
                msg.arg1 = this.fragment.messageHandler.REQUEST_DEVICE_LOGIN;
                msg.what = this.fragment.messageHandler.MSG_LOGIN_RESULT;
                this.fragment.messageHandler.sendMessage(msg);
            } else {
                ToastUtil.show(this.fragment.mContext, object.getMsg());
                this.fragment.showLoginSetFragment();
                this.fragment.logger.warn(object.getMsg());
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        this.fragment.showLoginSetFragment();
        this.fragment.logger.error(t.getMessage());
    }
}

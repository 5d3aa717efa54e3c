/*
 * Result of the SMS code request that LoginFragment.sendSms enqueues after starting the countdown.
 * On acceptance it only logs the server message, so the countdown keeps running.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A server refusal or a network failure (a non-2xx HTTP response among them) resets the countdown
 * and shows or logs the message.
 */
class SmsCodeCallback implements Callback<ObjectBean<DefaultBean>> {
    final LoginFragment loginFragment;
    SmsCodeCallback(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> bean = response.body();
            if (bean.getRet() == 0) {
                // ret 0 means the server accepted the request; nothing is shown to the user.
                loginFragment.logger.info(bean.getMsg());
            } else {
                loginFragment.logger.warn(bean.getMsg());
                ToastUtil.show(loginFragment.mContext, bean.getMsg());
                loginFragment.smsTimer.resetCountDown();
            }
        } else {
            // A non-2xx response is wrapped in an HttpException and handed to onFailure, so both
            // failure kinds share one logging and reset path.
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        loginFragment.logger.error(t.getMessage());
        loginFragment.smsTimer.resetCountDown();
    }
}

package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handles the stored token check. A valid token posts the stored accountData unchanged as
 * MSG_LOGIN_SUCCESS.
 */
class CheckTokenCallback implements Callback<ObjectBean<DefaultBean>> {

    final AutoLoginFragment fragment;

    CheckTokenCallback(AutoLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> object = response.body();
            int ret = object.getRet();
            if (ret == 0) {
                Message msg = fragment.messageHandler.obtainMessage();
                // accountData is non-null here, since checkToken runs only from the branch that
                // tests it.
                msg.obj = fragment.accountData;
                msg.what = fragment.messageHandler.MSG_LOGIN_SUCCESS;
                fragment.messageHandler.sendMessage(msg);
            } else {
                //token过期，重新登陆
                // 1.游客账号登录
                if (fragment.accountData.getAccountType() == 2) {
                    // Type 2 is a tourist and type 1 a normal account. Any other type, or a
                    // network failure or HTTP error, falls back to LoginFragment with autoInto false.
                    fragment.requestTouristLogin(fragment.touristUid);
                } else if (fragment.accountData.getAccountType() == 1) {
                    // 2.普通账号登录
                    fragment.requestLogin(fragment.username, fragment.password);
                } else {
                    fragment.showLoginFragment(false);
                }
                // Logged as soon as the new request is queued, before its result is known.
                fragment.logger.warn("token过期,账号类型" + fragment.accountData.getAccountType());
                fragment.logger.warn(object.getMsg());
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        fragment.showLoginFragment(false);
        fragment.logger.error(t.getMessage());
    }
}

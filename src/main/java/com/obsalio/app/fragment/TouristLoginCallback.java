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
 * Handles tourist login replies. Success posts MSG_LOGIN_RESULT with account type 2. A non-zero ret
 * or a network error goes to LoginSetFragment.
 */
class TouristLoginCallback implements Callback<ObjectBean<LoginBean>> {

    final AutoLoginFragment fragment;

    TouristLoginCallback(AutoLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        // A response with a non-success HTTP status is handled as a network failure.
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> object = response.body();
            int ret = object.getRet();
            if (ret == 0) {
                object.data.setAccountType(2);
                Message msg = fragment.messageHandler.obtainMessage();
                msg.obj = object.data;
                msg.what = fragment.messageHandler.MSG_LOGIN_RESULT;
                fragment.messageHandler.sendMessage(msg);
            } else {
                ToastUtil.show(fragment.mContext, object.getMsg());
                fragment.showLoginSetFragment();
                fragment.logger.warn(object.getMsg());
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        fragment.showLoginSetFragment();
        fragment.logger.error(t.getMessage());
    }
}

package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class PhoneLoginCallback implements Callback<ObjectBean<LoginBean>> {
    final LoginFragment loginFragment;

    PhoneLoginCallback(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        loginFragment.logger.info(response.toString());
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> bean = response.body();
            if (bean.getRet() == 0) {
                // On ret 0 the bean is tagged with the typed phone, phone type 1 and account type
                // 3, then sent as MSG_LOGIN_RESULT like a username login. A refusal, a network
                // failure or a non-2xx response resets the SMS countdown.
                bean.data.setPhone(loginFragment.account);
                bean.data.setPhoneType(1);
                bean.data.setAccountType(3);
                Message msg = loginFragment.messageHandler.obtainMessage();
                msg.obj = bean.data;
                msg.what = loginFragment.messageHandler.MSG_LOGIN_RESULT;
                loginFragment.messageHandler.sendMessage(msg);
            } else {
                loginFragment.smsTimer.resetCountDown();
                ToastUtil.show(loginFragment.mContext, bean.getMsg());
                loginFragment.logger.warn(bean.getMsg());
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        loginFragment.logger.error(t.getMessage());
        loginFragment.smsTimer.resetCountDown();
    }
}

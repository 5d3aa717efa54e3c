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
 * Handles the username login sent after a rejected token. Ret 0 posts the account as
 * MSG_LOGIN_RESULT. Anything else returns to LoginFragment with autoInto true.
 */
class LoginCallback implements Callback<ObjectBean<LoginBean>> {

    final AutoLoginFragment fragment;
    private final String prInfo;

    LoginCallback(AutoLoginFragment fragment, String prInfo) {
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
                object.data.setPrinfo(prInfo);
                object.data.setAccountType(1);

                // Account type 1 makes a later token rejection in CheckTokenCallback choose
                // requestLogin again.
                Message msg = fragment.messageHandler.obtainMessage();
                msg.obj = object.data;
                msg.what = fragment.messageHandler.MSG_LOGIN_RESULT;
                fragment.messageHandler.sendMessage(msg);
            } else {
                // 到登陆页面
                fragment.showLoginFragment(true);
                ToastUtil.show(fragment.mContext, object.getMsg());
                fragment.logger.warn(object.getMsg());
            }
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        this.fragment.showLoginFragment(true);
        this.fragment.logger.error(t.getMessage());
    }
}

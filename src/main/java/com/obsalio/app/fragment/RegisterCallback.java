/*
 * Completes a real-name registration started by RegisterFragment.registerWithRealName. On ret 0 it
 * fills the returned LoginBean with values held on the client: the encoded password passed as
 * prInfo, the ID number, the fragment's generated nickname and account type 1. It then sends the
 * bean on the prepared Message as MSG_LOGIN_RESULT with arg1 REQUEST_REGISTER. That is the same
 * shape the plain registration path sends, so LoginHandler treats both alike. Other ret values are
 * shown as a toast and logged, and failures are only logged.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterCallback implements Callback<ObjectBean<LoginBean>> {
    final RegisterFragment fragment;
    private final String prInfo;
    private final String idCard;
    /**
     * Obtained from the fragment's handler before the request is enqueued, and sent only on the
     * success branch.
     */
    private final Message message;

    RegisterCallback(RegisterFragment registerFragment, String prInfo, String idCard, Message message) {
        this.fragment = registerFragment;
        this.prInfo = prInfo;
        this.idCard = idCard;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                objectBean.data.setPrinfo(this.prInfo);
                objectBean.data.setIdCard(this.idCard);
                objectBean.data.setNickname(this.fragment.nickname);
                objectBean.data.setAccountType(1);
                this.message.obj = objectBean.data;
                this.message.arg1 = this.fragment.handler.REQUEST_REGISTER;
                this.message.what = this.fragment.handler.MSG_LOGIN_RESULT;
                this.fragment.handler.sendMessage(this.message);
                return;
            }
            ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
            this.fragment.logger.warn(objectBean.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        this.fragment.logger.error(t.getMessage());
    }
}

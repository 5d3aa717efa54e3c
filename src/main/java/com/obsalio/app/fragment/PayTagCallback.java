/*
 * Stores which payment methods the server offers. On a successful reply with ret 0, it writes the
 * WeChat, Alipay and bank-card values from PayTagBean through SpUtil under three fixed keys. Any
 * other ret shows the server's msg as a toast and logs it as a warning. A non-2xx reply or an
 * empty body does nothing, and a transport failure is only logged.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PayTagCallback implements Callback<ObjectBean<PayTagBean>> {
    final PayFragment fragment;

    PayTagCallback(PayFragment payFragment) {
        this.fragment = payFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<PayTagBean>> call, Response<ObjectBean<PayTagBean>> response) {
        ObjectBean<PayTagBean> objectBean = response.body();
        // The body is read before the success check, so the null test is what keeps an empty body
        // from reaching the ret lookup.
        if (response.isSuccessful() && null != objectBean) {
            if (objectBean.getRet() == 0) {
                SpUtil.put(this.fragment.mContext, "7477_payWechat", objectBean.data.getWeChat());
                SpUtil.put(this.fragment.mContext, "7477_payAlipay", objectBean.data.getAlipay());
                SpUtil.put(this.fragment.mContext, "7477_payBankCard", objectBean.data.getBankCard());
                return;
            }
            ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
            this.fragment.logger.warn(objectBean.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<PayTagBean>> call, Throwable t) {
        this.fragment.logger.error(t.getMessage());
    }
}

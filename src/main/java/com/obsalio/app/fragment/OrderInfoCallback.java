/*
 * Handles the Retrofit reply to an order-info request made for the pay screen. A successful HTTP
 * reply whose ret is 0 passes its data to PayFragment.startPay. Any other ret shows the server's
 * msg as a toast and logs it as a warning. A non-2xx reply does nothing, and a transport failure
 * is only logged as an error.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OrderInfoCallback implements Callback<ObjectBean<OrderInfoBean>> {
    final PayFragment fragment;

    OrderInfoCallback(PayFragment payFragment) {
        this.fragment = payFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<OrderInfoBean>> call, Response<ObjectBean<OrderInfoBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<OrderInfoBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                this.fragment.startPay(objectBean.data);
                return;
            }
            ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
            this.fragment.logger.warn(objectBean.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<OrderInfoBean>> call, Throwable t) {
        this.fragment.logger.error(t.getMessage());
    }
}

package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OrderInfoCallback implements Callback<ObjectBean<OrderInfoBean>> {
    final PayFragment owner;

    OrderInfoCallback(PayFragment payFragment) {
        this.owner = payFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<OrderInfoBean>> call, Response<ObjectBean<OrderInfoBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<OrderInfoBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                this.owner.startPay((OrderInfoBean) objectBean.data);
                return;
            }
            ToastUtil.show(this.owner.mContext, objectBean.getMsg());
            this.owner.logger.warn(objectBean.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<OrderInfoBean>> call, Throwable th) {
        this.owner.logger.error(th.getMessage());
    }
}

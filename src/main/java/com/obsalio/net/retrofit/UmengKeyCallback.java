/*
 * Relays the outcome of an ObjectBean<CfgBean> request to a RetrofitUtils.RequestResultCallback,
 * tagged with the requestTag given at construction so the receiver can tell which request
 * finished.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class UmengKeyCallback implements Callback<ObjectBean<CfgBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    UmengKeyCallback(RetrofitUtils retrofitUtils, RetrofitUtils.RequestResultCallback callback, String requestTag) {
        this.utils = retrofitUtils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
        // A 2xx status forwards the parsed body. Any other status becomes an HttpException routed
        // through onFailure, so non-2xx replies and network errors share one path to the caller.
        if (response.isSuccessful()) {
            callback.onRequestSuccess(requestTag, response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
        utils.mLog.d(t.getMessage());
        callback.onRequestFail(requestTag, t);
    }

}

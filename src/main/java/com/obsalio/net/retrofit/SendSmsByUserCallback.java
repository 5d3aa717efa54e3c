/*
 * Relays the outcome of an ObjectBean<DefaultBean> request to a
 * RetrofitUtils.RequestResultCallback, tagged with the requestTag given at construction so the
 * receiver can tell which request finished.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class SendSmsByUserCallback implements Callback<ObjectBean<DefaultBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    SendSmsByUserCallback(RetrofitUtils retrofitUtils, RetrofitUtils.RequestResultCallback callback, String requestTag) {
        this.utils = retrofitUtils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // A 2xx status forwards the parsed body. Any other status becomes an HttpException routed
        // through onFailure, so non-2xx replies and network errors share one path to the caller.
        if (response.isSuccessful()) {
            callback.onRequestSuccess(requestTag, response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        utils.mLog.d(t.getMessage());
        callback.onRequestFail(requestTag, t);
    }

}

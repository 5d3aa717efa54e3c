/*
 * Relays the outcome of an ObjectBean<AdsBean> request to a RetrofitUtils.RequestResultCallback,
 * tagged with the requestTag given at construction so the receiver can tell which request
 * finished.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class AdsInfoCallback implements Callback<ObjectBean<AdsBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    AdsInfoCallback(RetrofitUtils retrofitUtils, RetrofitUtils.RequestResultCallback callback, String requestTag) {
        this.utils = retrofitUtils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
        // A 2xx status forwards the parsed body. Any other status is wrapped in an HttpException
        // and sent through onFailure, so HTTP errors and network errors reach the caller the same
        // way.
        if (response.isSuccessful()) {
            callback.onRequestSuccess(requestTag, response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
        utils.mLog.d(t.getMessage());
        callback.onRequestFail(requestTag, t);
    }

}

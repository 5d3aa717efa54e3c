/*
 * Relays the outcome of an ArrayBean<GiftbagBean> request to a
 * RetrofitUtils.RequestResultCallback, tagged with the requestTag given at construction so the
 * receiver can tell which request finished.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class GiftBagCallback implements Callback<ArrayBean<GiftbagBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    GiftBagCallback(RetrofitUtils retrofitUtils, RetrofitUtils.RequestResultCallback callback, String requestTag) {
        this.utils = retrofitUtils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public void onResponse(Call<ArrayBean<GiftbagBean>> call, Response<ArrayBean<GiftbagBean>> response) {
        // A 2xx status forwards the parsed body. Any other status becomes an HttpException routed
        // through onFailure, so non-2xx replies and network errors share one path to the caller.
        if (response.isSuccessful()) {
            callback.onRequestSuccess(requestTag, response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<ArrayBean<GiftbagBean>> call, Throwable t) {
        utils.mLog.d(t.getMessage());
        callback.onRequestFail(requestTag, t);
    }

}

/*
 * Handles replies to a BindPhoneFragment request where success needs no action here. A non-zero
 * ret shows and logs the server message, and a non-2xx status is wrapped in HttpException and
 * passed to onFailure. Every error path, from the server or the transport, ends by calling
 * resetCountDown on the fragment's countDownTimer.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

class ResponseErrorCallback implements Callback<ObjectBean<DefaultBean>> {
	final BindPhoneFragment fragment;
	ResponseErrorCallback(BindPhoneFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> resData = response.body();
			// A ret of 0 needs no handling here, so the timer is left running.
			if (resData.getRet() != 0) {
				ToastUtil.show(fragment.mContext,
						resData.getMsg());
				fragment.logger.warn(resData.getMsg());
				fragment.countDownTimer.resetCountDown();
			}
		} else {
			// Sending HTTP errors through onFailure keeps the logging and the timer reset in one
			// place; the HttpException carries the response status.
			onFailure(call, new HttpException(response));
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
		fragment.countDownTimer.resetCountDown();
	}
}

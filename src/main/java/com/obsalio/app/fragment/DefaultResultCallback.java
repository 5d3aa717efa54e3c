/*
 * Handles a DefaultBean request made from an AccountFragment. A ret of 0 is only logged; any other
 * ret is logged as a warning, shown as a toast and resets the fragment's SMS countdown. onFailure,
 * reached for transport errors and for the wrapped HttpException, logs the error and resets the
 * countdown as well.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 发送验证码回调
 */

class DefaultResultCallback implements Callback<ObjectBean<DefaultBean>> {
	final AccountFragment fragment;

	DefaultResultCallback(AccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
		// A non-successful HTTP status is handled as a network failure.
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> bean = response.body();
			if (bean.getRet() == 0) {
				fragment.logger.info(bean.getMsg());
			} else {
				fragment.logger.warn(bean.getMsg());

				ToastUtil.showToast(fragment.mContext, bean.getMsg());
				fragment.countDownTimer.resetCountDown(); // 重置读秒
			}
		} else {
			onFailure(call, new HttpException(response));
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable throwable) {
		fragment.logger.error(throwable.getMessage());
		fragment.countDownTimer.resetCountDown(); // 重置读秒

	}
}

/*
 * Handles the SMS code check reply for BindPhoneFragment. On ret 0 it submits the bind with the
 * current user's username and the phone given at construction; any other ret shows the server
 * message in a toast and logs it.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SmsCodeCheckCallback implements Callback<ObjectBean<DefaultBean>> {
	final BindPhoneFragment fragment;
	private final String phone;
	SmsCodeCheckCallback(BindPhoneFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
		// A non-2xx HTTP response is dropped with no toast or log.
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> resData = response.body();
			if (resData.getRet() == 0) {
				fragment.submitBindPhone(fragment.getUserInfo().getUsername(), phone);
			} else {
				ToastUtil.show(fragment.mContext,
						resData.getMsg());
				fragment.logger.warn(resData.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
		// Network and parsing failures are only logged, and the user gets no feedback.
		fragment.logger.error(t.getMessage());
	}
}

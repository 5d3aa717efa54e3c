/*
 * Completes a phone activation request for an AccountFragment. On HTTP success with ret 0 it shows
 * the activation toast, fills the returned LoginBean with the phone, phone type 1, the fragment's
 * nickname and account type 3, reports a phone login to StatsPlugin and posts the bean to
 * fragment.handler. A non-zero ret is toasted and logged; a non-2xx response gets only the first
 * log line, and failures are logged as errors.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 快捷登录回调处理
 */

class PhoneActivateCallback implements Callback<ObjectBean<LoginBean>> {
	final AccountFragment fragment;
	private final String phone;

	PhoneActivateCallback(AccountFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
		fragment.logger.info(response.toString());
		if (response.isSuccessful()) {
			ObjectBean<LoginBean> bean = response.body();
			if (bean.getRet() == 0) {
				fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
				LoginBean loginBean = bean.data;

				loginBean.setPhone(phone);
				loginBean.setPhoneType(1);
				loginBean.setNickname(fragment.nickname);
				loginBean.setAccountType(3);
				StatsPlugin.getInstance().onLoginByPhone(loginBean.getUid(), loginBean.getUsername());
				Message message = fragment.handler.obtainMessage();
				message.obj = loginBean;
				// The bean travels as message.obj under what 1000, the same code the registration
				// callbacks use.
				message.what = 1000;
				fragment.handler.sendMessage(message);

			} else {
				ToastUtil.showToast(fragment.mContext, bean.getMsg());
				fragment.logger.warn(bean.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable throwable) {
		fragment.logger.error(throwable.getMessage());
	}
}

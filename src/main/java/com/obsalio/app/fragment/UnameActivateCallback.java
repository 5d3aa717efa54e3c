/*
 * Completes a username activation request for an AccountFragment, reported to StatsPlugin as a
 * registration. The response is logged first; on HTTP success with ret 0 it shows the activation
 * toast, completes the LoginBean and posts it to fragment.handler as message 1000. A non-zero ret
 * is shown as a toast and logged as a warning. A non-2xx response gets no handling beyond that
 * first log, and transport failures are only logged as errors.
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
 * 注册回调
 */

class UnameActivateCallback implements Callback<ObjectBean<LoginBean>> {
	final AccountFragment fragment;
	private final String prInfo;

	UnameActivateCallback(AccountFragment fragment, String prInfo) {
		this.fragment = fragment;
		this.prInfo = prInfo;
	}

	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
		fragment.logger.info(response.toString());
		if (response.isSuccessful()) {
			// body() is read only after isSuccessful, the case where Retrofit has a converted
			// body.
			ObjectBean<LoginBean> bean = response.body();
			if (bean.getRet() == 0) {
				fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
				// Filled in with prInfo, the fragment's nickname and account type 1. No ID card is
				// set here.
				LoginBean loginBean = bean.data;
				loginBean.setPrinfo(prInfo);
				loginBean.setNickname(fragment.nickname);
				loginBean.setAccountType(1);
				StatsPlugin.getInstance().onRegister(loginBean.getUid(), loginBean.getUsername());
				Message message = fragment.handler.obtainMessage();
				message.obj = loginBean;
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

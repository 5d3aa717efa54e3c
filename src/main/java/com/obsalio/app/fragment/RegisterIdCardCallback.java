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
 * 注册并激活回调
 */

class RegisterIdCardCallback implements Callback<ObjectBean<LoginBean>> {

	/**
	 * Completes a register-and-activate request: on success it fills in the returned LoginBean and
	 * posts it to fragment.handler.
	 */
	final AccountFragment fragment;
	private final String prInfo;
	private final String idCard;

	RegisterIdCardCallback(AccountFragment fragment, String prInfo, String idCard) {
		this.fragment = fragment;
		this.prInfo = prInfo;
		this.idCard = idCard;
	}

	/**
	 * Logs the raw response, then acts only when HTTP succeeds and ret is 0. Any other ret shows
	 * and logs the server message.
	 */
	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
		fragment.logger.info(response.toString());
		if (response.isSuccessful()) {
			ObjectBean<LoginBean> bean = response.body();
			if (bean.getRet() == 0) {
				fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
				// The bean is filled in here with the request's prInfo, the fragment's nickname,
				// account type 1 and the ID card, then handed to fragment.handler as message 1000.
				LoginBean loginBean = bean.data;
				loginBean.setPrinfo(prInfo);
				loginBean.setNickname(fragment.nickname);
				loginBean.setAccountType(1);
				loginBean.setIdCard(idCard);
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

	/**
	 * Failures are only logged. No toast is shown.
	 */
	@Override
	public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable throwable) {
		fragment.logger.error(throwable.getMessage());
	}

}

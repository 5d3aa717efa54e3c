/*
 * Handles the server reply to a phone-binding request for a BindPhoneFragment. A successful HTTP
 * response with ret 0 records the phone on the fragment's user info, stores it through UserDao and
 * swaps the edit layout for the filled-in layout. A non-zero ret shows and logs the server
 * message, and a transport failure is only logged.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.db.UserDao;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AccountSaveCallback implements Callback<ObjectBean<DefaultBean>> {
	final BindPhoneFragment fragment;
	private final String phone;
	AccountSaveCallback(BindPhoneFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
		// A non-2xx HTTP response takes neither branch below and changes nothing on screen.
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> resData = response.body();
			if (resData.getRet() == 0) {
				/**
				 * bind phone success, update local database
				 */
				fragment.getUserInfo().setPhone(phone);
				// Phone type 1 is set together with the number before the user info is persisted,
				// so the stored record holds both.
				fragment.getUserInfo().setPhoneType(1);

				// The same user info object held by the fragment is written to the database, so
				// memory and storage agree after this call.
				UserDao.peekInstance().updateUserInfo(fragment.getUserInfo());

				/**
				 * set layout visible
				 */
				fragment.fulfillLayout.setVisibility(View.VISIBLE);
				fragment.editLayout.setVisibility(View.GONE);

				fragment.phoneText.setText(phone);
			} else {
				ToastUtil.show(fragment.mContext, resData.getMsg());
				fragment.logger.warn(resData.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
	}
}

/*
 * Passes the result of the ads request to the init fragment's handler as a single message. It
 * sends 1000 when the server returns ret 0, and 1001 for any other ret, a non-2xx status or a
 * transport failure. The ads payload is not stored, so this request only advances the fragment's
 * init count.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.AdsBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InitAdsCallback implements Callback<ObjectBean<AdsBean>> {
	final InitFragment fragment;
	/**
	 * Obtained from the fragment's handler before the call was enqueued; only one of onResponse or
	 * onFailure runs, so it is sent once.
	 */
	private final Message msg;
	@Override
	public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
		if (response.isSuccessful()) {
            ObjectBean<AdsBean> bean = response.body();
            if (bean.getRet() == 0) {
                msg.obj = "requestAdsInfo," + bean.getMsg();
                msg.what = 1000;
                fragment.mHandler.sendMessage(msg);
            } else {
                msg.obj = "requestAdsInfo," + bean.getMsg();
                msg.what = 1001;
                fragment.mHandler.sendMessage(msg);
            }
        } else {
            // A non-2xx response carries no parsed body, so the HTTP reason phrase goes into obj
            // instead.
            msg.obj = "requestAdsInfo," + response.message();
            msg.what = 1001;
            fragment.mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
        fragment.mLog.error(t.getMessage());
        msg.obj = "requestAdsInfo," + t.getMessage();
        msg.what = 1001;
        fragment.mHandler.sendMessage(msg);
    }

	InitAdsCallback(final InitFragment fragment, final Message msg) {
		this.fragment = fragment;
		this.msg = msg;
	}
}

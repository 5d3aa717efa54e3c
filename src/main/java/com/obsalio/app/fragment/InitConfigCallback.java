/*
 * Applies the SDK status response and reports back to the init fragment. On ret 0 it writes the
 * entry mode and three login-option flags into shared preferences under 7477_ keys, then posts
 * 1000 to the fragment's handler. Any other ret, a non-2xx status or a transport failure posts
 * 1001 and leaves earlier stored values as they were. Every path posts exactly one message, and
 * that message counts toward the fragment's completion total.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.SpUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InitConfigCallback implements Callback<ObjectBean<CfgBean>> {
	final InitFragment fragment;
	private final Message msg;
	@Override
	public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
		if (response.isSuccessful()) {
            ObjectBean<CfgBean> bean = response.body();
            if (bean.getRet() == 0) {
				CfgBean res = bean.data;
                // The preferences are written before the message is posted, so by the time the
                // handler sees its fourth message these values are already stored.
                SpUtil.put(fragment.mContext, "7477_enterMode", res.getDefaultStatus());
                SpUtil.put(fragment.mContext, "7477_loginTourist", res.isTrialInAble());
                SpUtil.put(fragment.mContext, "7477_loginPhone", res.isPhoneInAble());
                SpUtil.put(fragment.mContext, "7477_loginUname", res.isUnameInAble());
                msg.obj = "requestConfigInfo," + bean.getMsg();
                msg.what = 1000;
                fragment.mHandler.sendMessage(msg);
            } else {
                msg.obj = "requestConfigInfo," + bean.getMsg();
                msg.what = 1001;
                fragment.mHandler.sendMessage(msg);
            }
        } else {
            msg.obj = "requestConfigInfo," + response.message();
            msg.what = 1001;
            fragment.mHandler.sendMessage(msg);
        }

    }

    @Override
    public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
        // The exception text is both logged and put in obj; a null message shows up as "null"
        // after the prefix.
        fragment.mLog.error(t.getMessage());
        msg.obj = "requestConfigInfo," + t.getMessage();
        msg.what = 1001;
        fragment.mHandler.sendMessage(msg);
    }

	InitConfigCallback(final InitFragment fragment, final Message msg) {
		this.fragment = fragment;
		this.msg = msg;
	}
}

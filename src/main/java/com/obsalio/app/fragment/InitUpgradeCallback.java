/*
 * Handles the upgrade-check response. On ret 0 an update exists: the bean is kept on the fragment
 * for downApk, its umeng app key is stored and the notice dialog is shown. No message is posted
 * then, because the dialog path posts it later. ret 26 and ret 35 count as success (1000), and 35
 * also logs the whole response at warn. Any other ret, a non-2xx status or a transport failure
 * posts 1001.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.util.SpUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InitUpgradeCallback implements Callback<ObjectBean<UpdateBean>> {
	final InitFragment fragment;
	private final Message msg;
	@Override
	public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
		if (response.isSuccessful()) {
            ObjectBean<UpdateBean> bean = response.body();
            if (bean.getRet() == 0) {
				fragment.mUpInfo = bean.data;
                SpUtil.put(fragment.mContext, "7477_umengAppkey", fragment.mUpInfo.getUmengAppKey());
                fragment.showNoticeDialog(bean.data);
                // Returning skips the shared send below. Sending here as well would count the
                // upgrade twice and could complete init while the dialog is still open.
                return;
            } else {
                if (bean.getRet() == 26) {
                    msg.obj = "requestUpgradeInfo," + bean.getMsg();
                    msg.what = 1000;
                } else if (bean.getRet() == 35) {
                    fragment.mLog.warn(response.toString());
                    msg.obj = "requestUpgradeInfo," + bean.getMsg();
                    msg.what = 1000;
                } else {
                    msg.obj = "requestUpgradeInfo," + bean.getMsg();
                    msg.what = 1001;
                }
            }
        } else {
            msg.obj = "requestUpgradeInfo," + response.message();
            msg.what = 1001;
        }

        // Every non-zero and failed-status branch only sets what and obj above, then reaches this
        // single send.
        fragment.mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
        fragment.mLog.error(t.getMessage());
        msg.obj = "requestUpgradeInfo," + t.getMessage();
        msg.what = 1001;
        // A transport failure always posts 1001, so no upgrade dialog is shown and init continues
        // without it.
        fragment.mHandler.sendMessage(msg);
    }

	InitUpgradeCallback(final InitFragment fragment, final Message msg) {
		this.fragment = fragment;
		this.msg = msg;
	}
}

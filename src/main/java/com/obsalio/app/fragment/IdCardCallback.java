/*
 * Handles the reply to IdCardFragment's ID card binding request. A 2xx reply whose ret is 0 stores
 * the submitted number on the user info, saves it through UserDao, and switches the fragment to
 * its fulfilled layout with the close button shown. A non-zero ret shows and logs the server
 * message instead.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.db.UserDao;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class IdCardCallback implements Callback<ObjectBean<IDCardBean>> {
    final IdCardFragment fragment;

    private final String idCard;

    IdCardCallback(IdCardFragment fragment, String idCard) {
        this.fragment = fragment;
        this.idCard = idCard;
    }

    @Override
    public void onResponse(
            Call<ObjectBean<IDCardBean>> call, Response<ObjectBean<IDCardBean>> response) {
        // Non-2xx replies are ignored and show no message.
        if (response.isSuccessful()) {
            ObjectBean<IDCardBean> result = response.body();
            if (0 == result.getRet()) {
                fragment.getUserInfo().setIdCard(idCard);
                // 保存帐号信息到本地数据库
                UserDao.peekInstance().updateUserInfo(fragment.getUserInfo());

                fragment.fulfilledLayout.setVisibility(View.VISIBLE);
                fragment.editLayout.setVisibility(View.GONE);
                fragment.mImgClose.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showText(fragment.mContext, result.getMsg());
                fragment.logger.warn(result.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<IDCardBean>> call, Throwable t) {
        // Network or conversion failures are only logged, and the form stays as it was.
        fragment.logger.error(t.getMessage());
    }
}

/*
 * Retrofit callback for UserCenterFragment.loadUserInfo that copies server fields into the
 * fragment's user info, saves it and refreshes the account and safety rows.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.db.UserDao;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserInfoCallback implements Callback<ObjectBean<UserInfoBean>> {

    final UserCenterFragment fragment;

    UserInfoCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
        fragment.logger.verbose(response.toString());
        // The loading dialog closes before any check, so it goes away for every outcome; a
        // non-successful HTTP status ends here silently.
        fragment.removeLoading();
        if (response.isSuccessful()) {
            ObjectBean<UserInfoBean> ubo = response.body();
            // Return code 0 copies phone, phone status and ID card into the shared user info and
            // persists it through UserDao before the view reads it.
            if (ubo.getRet() == 0) {
                UserInfoBean bean = ubo.data;
                fragment.getUserInfo().setPhone(bean.getPhone());
                fragment.getUserInfo().setPhoneType(bean.getPhoneStatus());
                fragment.getUserInfo().setIdCard(bean.getIdCard());
                UserDao.peekInstance().updateUserInfo(fragment.getUserInfo());
                fragment.updateAccountView(bean.getShowAccount());
            }
            else if (ubo.getRet() == 6) {
                // Code 6 only logs, and the empty string makes updateAccountView show the stored
                // username.
                fragment.updateAccountView("");
                fragment.logger.debug(ubo.getMsg());
            }
            else {
                ToastUtil.show(fragment.mContext, ubo.getMsg());
                fragment.logger.info(ubo.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
        // Network or conversion failures close the loading dialog and log the message without
        // telling the user.
        fragment.removeLoading();
        fragment.logger.warn(t.getMessage());
    }
}

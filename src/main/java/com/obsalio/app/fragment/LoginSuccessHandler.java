/*
 * Handler callback for AccountFragment. On a message whose what is 1000, it builds a UserInfo from
 * the LoginBean in obj, passes it to Util.updateUserForActive, sets SDK7477.isLoginSuccess and
 * finishes the activity.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Util;

class LoginSuccessHandler implements Handler.Callback {
    final AccountFragment fragment;
    LoginSuccessHandler(AccountFragment accountFragment) {
        fragment=accountFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                LoginBean logininfo = (LoginBean) msg.obj;
                UserInfo userInfo = new UserInfo(logininfo);
                Util.updateUserForActive(userInfo);
                SDK7477.isLoginSuccess = true;
                fragment.finishActivity();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one for every
        // message.
        return false;
    }
}

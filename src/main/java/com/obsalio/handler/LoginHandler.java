/*
 * Turns login outcomes posted as Messages into SDK work and a callback to the listener registered
 * on SDK7477. msg.what picks the outcome, msg.obj carries a LoginBean, a UserInfo or an error
 * text, and msg.arg1 may hold the request code that started the login. Successful outcomes close
 * the login screen through the fragment, report a stats event and call back with 2000 plus uid,
 * name and token; failure calls back with 2001 and cancel with 2002.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.db.UserDao;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

public class LoginHandler extends BaseHandler {

    private final Logger logger = Logger.getInstance();

    public final int MSG_LOGIN_SUCCESS = 1000;
    public final int MSG_LOGIN_RESULT = 1001;
    public final int MSG_LOGIN_CANCEL = 1002;
    public final int MSG_LOGIN_FAILED = 1003;

    public final int REQUEST_REGISTER = 12;
    public final int REQUEST_LOGIN = 13;
    public final int REQUEST_PHONE_LOGIN = 14;
    public final int REQUEST_DEVICE_LOGIN = 15;

    /**
     * Read once when the handler is built; a listener assigned to SDK7477 afterwards is not seen
     * by this instance.
     */
    private CallbackListener<LoginResult> loginListener = SDK7477.mLoginResultListener;

    public LoginHandler(BaseActivity activity, BaseFragment controller) {
        super(activity, controller);
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh result per message; failure and cancel fill only its message text.
        LoginResult result = new LoginResult();
        switch (msg.what) {
            // A new login from the server: the bean becomes a UserInfo, is stored through UserDao
            // and set as the SDK's current user before the screen closes.
            case MSG_LOGIN_RESULT:
                try {
                    LoginBean bean = (LoginBean) msg.obj;
                    UserInfo userInfo = new UserInfo(bean);
                    UserDao.peekInstance().saveUser(userInfo);
                    SDK7477.userInfo = userInfo;
                    Util.loginSuccess(context);
                    controller.finishActivity();

                    // account type: 1 user, 3 phone, 2 guest
                    if (userInfo.getAccountType() == 1) {
						// arg1 tells a registration from a plain login, so 12 (REQUEST_REGISTER)
						// reports onRegister and 13 reports onLogin.
						if (msg.arg1 == REQUEST_REGISTER) {
                            StatsPlugin.getInstance().onRegister(userInfo.getUid(), userInfo.getUsername());
                        } else {
                            StatsPlugin.getInstance().onLogin(userInfo.getUid(), userInfo.getUsername());
                        }
                    } else if (userInfo.getAccountType() == 3) {
                        StatsPlugin.getInstance().onLoginByPhone(userInfo.getUid(), userInfo.getUsername());
                    } else if (userInfo.getAccountType() == 2) {
						// For guests only 15 (REQUEST_DEVICE_LOGIN) reports a device login; any
						// other arg1 reports a tourist login. An account type outside 1, 2 and 3
						// reports no event but still gets the callback.
						if (msg.arg1 == REQUEST_DEVICE_LOGIN) {
                            StatsPlugin.getInstance().onLoginByDevice(userInfo.getUid(), userInfo.getUsername());
                        } else {
                            StatsPlugin.getInstance().onLoginByTourist(userInfo.getUid(), userInfo.getUsername());
                        }
                    }
                    result.setUid(userInfo.getUid());
                    result.setUserName(userInfo.getUsername());
                    result.setToken(userInfo.getAccessToken());

                    loginListener.callback(2000, result);
                } catch (Exception e) {
                    // Any exception thrown before the callback is only printed, and the listener
                    // is not called for that message.
                    e.printStackTrace();
                }
                break;
            // An already known user: nothing is saved, and onLogin is reported whatever the
            // account type.
            case MSG_LOGIN_SUCCESS:
                try {
                    UserInfo userInfo = (UserInfo) msg.obj;
                    Util.loginSuccess(context);
                    controller.finishActivity();

                    StatsPlugin.getInstance().onLogin(userInfo.getUid(), userInfo.getUsername());

                    result.setUid(userInfo.getUid());
                    result.setUserName(userInfo.getUsername());
                    result.setToken(userInfo.getAccessToken());

                    loginListener.callback(2000, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_LOGIN_FAILED:
                try {
					// A text in msg.obj is sent and logged; without one, the generic failure
					// string from resources is sent.
					String msgStr = msg.obj != null ?
							(String) msg.obj : context.getString(R.string.sdk7477_login_fail);
					if (msg.obj != null){
						logger.d(msgStr);
					}

                    result.setMsg(msgStr);
                    loginListener.callback(2001, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_LOGIN_CANCEL:
                try {
					result.setMsg(context.getString(R.string.sdk7477_login_cancel));
                    loginListener.callback(2002, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}

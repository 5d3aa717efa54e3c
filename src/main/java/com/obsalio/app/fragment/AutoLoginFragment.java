/*
 * Runs an automatic login chosen by the int stored under "KEY_FMT_EXTRAS" in the arguments: 2 logs
 * in as a tourist, 10 logs in with a device account (after a READ_PHONE_STATE check on API 23 and
 * later), and any other value checks the access token of the UserInfo passed as "param1". Each
 * request builds a parameter map with appid and a millisecond ts, signs it with Util.getSign and
 * the app key, and enqueues a Retrofit call. The callback classes hold this fragment and read its
 * package-private fields (messageHandler, accountData, touristUid, username, password, nickname,
 * logger). On success they post a message to LoginHandler; on failure they replace this fragment
 * with LoginFragment or LoginSetFragment. initVariables must therefore run before initContentView,
 * which starts the requests.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.handler.LoginHandler;
import com.obsalio.util.BuildUtil;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginFragment extends BaseFragment {

    /**
     * Sent with the READ_PHONE_STATE request. onRequestPermissionsResult matches the literal case
     * 1, so changing this value needs that case changed too.
     */
    private final int requestCode = 1;
    /**
     * Holds -1 when the key is absent, and 0 when there are no arguments at all; both reach the
     * default branch in initContentView.
     */
    private int loginType;
    final Logger logger = Logger.getInstance();
    String username, nickname;

    LoginHandler messageHandler;

    UserInfo accountData;
    String touristUid;
    TextView tvCountdown;
    String password;

    /**
     * Runs for 3000 ms and ticks every 1000 ms. LoginCountDownTimer shows the seconds left in
     * tvCountdown and sends a tourist login with touristUid when it finishes.
     */
    private CountDownTimer countDownTimer = new LoginCountDownTimer(this, 3 * 1000, 1000);

    private Button btnOperate;
    private TextView tvAccount;

    public AutoLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginType = getArguments().getInt("KEY_FMT_EXTRAS", -1);
            accountData = (UserInfo) bundle.getSerializable("param1");
        }
        // Created here, before initContentView starts any request, because every callback posts
        // its result through this handler.
        messageHandler = new LoginHandler(mActivity, this);
        nickname = DeviceUtil.getDeviceNickname();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are inflated and bound only once, but the switch below runs on each call, so
        // each call starts a new login request.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_login_auto, container, false);
            tvAccount = (TextView) findViewById(R.id.sdk7477_autoin_tv_acn);
            tvCountdown = (TextView) findViewById(R.id.sdk7477_autoin_tv_countdown);
            btnOperate = (Button) findViewById(R.id.sdk7477_autoin_btn_operat);
            btnOperate.setOnClickListener(this);
        }
        switch (loginType) {
            case 2:
                // 游客
                accountData = getTourist();
                // Falls back to an empty uid when no tourist record is returned. The value is kept
                // in touristUid so CheckTokenCallback and LoginCountDownTimer can resend it.
                touristUid = accountData == null ? "" : accountData.getUid();
                nickname = getString(R.string.sdk7477_tourist);
                tvAccount.setText(nickname);
                requestTouristLogin(touristUid);
                break;
            case 10:
                // 快速进入
                if (BuildUtil.isMarshmallowOrLater()) {
                    checkPhonePermission();
                } else {
                    loginWithDevice();
                }
                break;
            default:
                // With no stored account, nothing is requested and the screen stays as inflated.
                if (accountData != null) {
                    // These fields are copied because CheckTokenCallback reads them when the
                    // server rejects the token. It then retries with
                    // requestTouristLogin(touristUid) for account type 2 and
                    // requestLogin(username, password) for type 1.
                    touristUid = accountData.getUid();
                    String token = accountData.getAccessToken();
                    username = accountData.getUsername();
                    password = accountData.getPrinfo();
                    logger.debug(username);
                    // Tourists show the localized tourist label, while other accounts show their
                    // username.
                    if (accountData.isTourist()) {
                        nickname = getString(R.string.sdk7477_tourist);
                        tvAccount.setText(nickname);
                    } else {
                        nickname = accountData.getNickname();
                        tvAccount.setText(username);
                    }
                    checkToken(username, token);
                }
                break;
        }
        return mContentView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null check covers a detach before initVariables created the handler.
        if (messageHandler != null) {
            messageHandler.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            getActivity();
        }
    }

    /**
     * 快速进入
     */
    private void loginWithDevice() {
        // The device account becomes the username and the ApiConfig encoded key is sent as
        // pr_info. Both are shown or stored before the request leaves.
        username = DeviceUtil.getDeviceAccount(mContext);
        password = ApiConfig.getInstance().getEncodedKey();
        nickname = DeviceUtil.getDeviceNickname();
        tvAccount.setText(username);
        requestDeviceLogin(username, password);
    }

    private void requestDeviceLogin(String username, String prInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("username", username);
        params.put("pr_info", prInfo);
        params.put("ts", System.currentTimeMillis() + "");
        // The signature is computed before "sign" is added, so it covers only appid, username,
        // pr_info and ts.
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        // prInfo is handed to the callback so it can be stored on the returned LoginBean.
        mHttpService.deviceLogin(params).enqueue(new DeviceLoginCallback(this, prInfo));
    }

    /**
     * 用户登陆
     */
    final void requestLogin(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("username", username);
        params.put("pr_info", password);
        params.put("ts", System.currentTimeMillis() + "");
        // no_reg "1" is sent only by this username login, not by the device or tourist requests.
        params.put("no_reg", "1");
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        mHttpService.login(params).enqueue(new LoginCallback(this, password));
    }

    void requestTouristLogin(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("uid_trial", uid);
        params.put("ts", System.currentTimeMillis() + "");
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        // Unlike the other requests, this sends no username and identifies the tourist only by
        // uid_trial.
        mHttpService.touristEnter(params).enqueue(new TouristLoginCallback(this));
    }

    /**
     * 验证token
     *
     * @param username username
     * @param token    token
     */
    private void checkToken(String username, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("username", username);
        params.put("access_token", token);
        params.put("ts", System.currentTimeMillis() + "");
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
        params.put("sign", sign);
        // A rejected token does not end the login: CheckTokenCallback falls back to a tourist or
        // username login using the fields set in initContentView.
        mHttpService.checkToken(params).enqueue(new CheckTokenCallback(this));
    }

    void showLoginFragment(boolean autoInto) {
        Bundle bundle = new Bundle();
        // The same key holds a boolean here, while this fragment reads it as an int. LoginCallback
        // passes true, and CheckTokenCallback passes false.
        bundle.putBoolean("KEY_FMT_EXTRAS", autoInto);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, "LoginFragment");
    }

    final void showLoginSetFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FMT_EXTRAS", false);
        LoginSetFragment fragment = new LoginSetFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, "LoginSetFragment");
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }

    @TargetApi(23)
    private void checkPhonePermission() {
        // If the permission is missing, the toast shows only when the system asks for a rationale,
        // and the request always follows. The login then continues in onRequestPermissionsResult.
        if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                ToastUtil.show(mContext, "Please grant the permission this time");
            }
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                    requestCode);
            return;
        } else {
            loginWithDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults, as when the request is cancelled, is treated like a
                // denial. It posts MSG_LOGIN_FAILED with the localized reason instead of logging
                // in.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loginWithDevice();
                } else {
                    // Permission Denied
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = getString(R.string.sdk7477_device_not_permissions);
                    msg.what = messageHandler.MSG_LOGIN_FAILED;
                    messageHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Runs the account-registration screen as two panels in one layout: username and password first,
 * then, when real-name registration is on, an ID-card panel that replaces the first. onClick
 * checks the input and encodes the password once. Without real-name registration it registers at
 * once through sendNetwork and sendGET, and the result comes back in onRequestSuccess or
 * onRequestFail. Otherwise it switches panels, and the later submit calls rgtByRname, whose reply
 * RegisterCallback handles. On success both paths hand a LoginBean to LoginHandler as
 * MSG_LOGIN_RESULT with REQUEST_REGISTER. username and encryptedPassword carry over from the first
 * step to the second.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.handler.LoginHandler;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseFragment {
    private View unameLayout;
    /**
     * Generated once per fragment instance in initVariables and attached to the account on both
     * registration paths. It is package-visible so RegisterCallback can read it.
     */
    String nickname;
    /**
     * Built with the activity and this fragment, and released in onDetach. Every registration
     * outcome is posted through it.
     */
    LoginHandler handler;
    Button nextButton;
    CheckBox eyeCheckBox;
    EditText passwordEdit;
    CheckBox pactCheckBox;
    private EditText accountEdit;
    private View idCardLayout;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    /**
     * Filled only when the next button passes validation. The ID-card submit reads it from here
     * instead of reading the account field again.
     */
    private String username;
    /**
     * The typed password after ApiConfig.encodeParam. It is sent as pr_info and copied into the
     * LoginBean on success, while the plain password is kept only in a local variable.
     */
    private String encryptedPassword;
    /**
     * Shared by eyeCheckBox and pactCheckBox. RegisterCheckedListener tells them apart by
     * identity, so both fields must be assigned before it fires.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new RegisterCheckedListener(this);
    final Logger logger = Logger.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        this.handler = new LoginHandler(this.mActivity, this);
        this.nickname = DeviceUtil.generateNickname();
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and wired only on the first inflation. When the view is created
        // again, the cached view is returned and only the two checks below run again.
        if (this.mContentView == null) {
            this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_register, container, false);
            this.mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            this.mImgLogoC.setVisibility(View.VISIBLE);
            this.mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            this.mImgClose.setOnClickListener(this);
            this.mImgClose.setVisibility(View.GONE);
            this.mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            this.mImgBack.setOnClickListener(this);
            this.mImgBack.setVisibility(View.VISIBLE);
            this.mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            this.mImgHelp.setOnClickListener(this);
            this.mImgHelp.setVisibility(View.GONE);
            this.mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            this.mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));
            this.pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            this.pactCheckBox.setOnCheckedChangeListener(this.checkedListener);
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
            this.unameLayout = findViewById(R.id.sdk7477_rgt_uname);
            this.accountEdit = (EditText) findViewById(R.id.sdk7477_rgtname_acn);
            this.passwordEdit = (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
            this.eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
            this.eyeCheckBox.setOnCheckedChangeListener(this.checkedListener);
            this.nextButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
            this.nextButton.setOnClickListener(this);
            this.idCardLayout = findViewById(R.id.sdk7477_rgt_idcard);
            this.realNameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
            this.idCardEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
            this.submitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
            this.submitButton.setOnClickListener(this);
        }
        // With real-name registration on, the first button reads "next step" and the submit button
        // reads "sign up now". Otherwise the layout's own labels stay.
        if (Util.isOpenRgtFCM(this.mContext)) {
            this.nextButton.setText(getString(R.string.sdk7477_next_step));
            this.submitButton.setText(getString(R.string.sdk7477_sign_up_now));
        }
        // A user who is already logged in also gets the close button, so the screen can be
        // dismissed instead of only stepped back from.
        if (Util.isLogined(this.mContext)) {
            this.mImgHelp.setVisibility(View.GONE);
            this.mImgClose.setVisibility(View.VISIBLE);
        }
        return this.mContentView;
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
        this.handler.release();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back first steps from the ID-card panel to the username panel. Only from the username
        // panel does it leave for LoginFragment, passing KEY_FMT_EXTRAS as true.
        if (view == this.mImgBack) {
            if (this.idCardLayout.getVisibility() == View.VISIBLE) {
                this.mTVTitle.setText(getString(R.string.sdk7477_title_register_uname));
                this.unameLayout.setVisibility(View.VISIBLE);
                this.idCardLayout.setVisibility(View.GONE);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_FMT_EXTRAS", true);
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setArguments(bundle);
            replaceFragment(loginFragment, "LoginFragment");
        } else if (id == R.id.sdk7477_pact_ll) {
            // A rapid second tap is ignored so the agreement page is not started twice.
            if (Util.isFastDoubleClick()) {
                return;
            }
            Bundle args = new Bundle();
            // The agreement page opens in a separate SDKActivity at the HTMLWEB position. It is
            // full screen and not cancelable, and it receives ApiConfig.extraParam under
            // KEY_FMT_EXTRAS.
            args.putString("KEY_FMT_EXTRAS", ApiConfig.getInstance().extraParam);
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            intent.setClass(this.mContext, SDKActivity.class);
            this.mContext.startActivity(intent);
            super.onClick(view);
        } else if (view == this.nextButton) {
            this.username = this.accountEdit.getText().toString();
            String password = this.passwordEdit.getText().toString();
            // The checks run in order: empty username, empty password, illegal characters in the
            // username, then in the password. Only the first failure is shown and nothing is sent.
            // For example, an empty username together with a bad password reports only the
            // username.
            if (TextUtils.isEmpty(this.username)) {
                showTipToast(getString(R.string.sdk7477_no_username_warning));
            } else if (TextUtils.isEmpty(password)) {
                showTipToast(getString(R.string.sdk7477_no_password_warning));
            } else if (Util.isTextIllegal(this.username)) {
                showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
            } else if (Util.isTextIllegal(password)) {
                showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
            } else {
                // The password is encoded once here, and both the immediate request and the later
                // real-name request send this same value.
                this.encryptedPassword = ApiConfig.getInstance().encodeParam(password);
                if (!Util.isOpenRgtFCM(this.mContext)) {
                    sendNetwork(ApiConfig.getInstance().registerUrl, getString(R.string.sdk7477_registering_progress), this.username, this.encryptedPassword);
                    // The base click handling runs only after the request is sent. A panel switch
                    // or a failed check skips it.
                    super.onClick(view);
                } else {
                    // real-name registration is required: switch to the ID card step
                    this.mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
                    this.idCardLayout.setVisibility(View.VISIBLE);
                    this.unameLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (view == this.submitButton) {
                String rname = this.realNameEdit.getText().toString();
                String idCard = this.idCardEdit.getText().toString();
                // When isOpenDVFCM is on and both ID fields are left empty, registration goes
                // ahead with the resource strings sdk7477_idcard_name and sdk7477_idcard_number in
                // place of user input. If only one field is filled, the per-field checks below
                // still apply.
                if (Util.isOpenDVFCM(this.mContext) && TextUtils.isEmpty(rname) && TextUtils.isEmpty(idCard)) {
                    registerWithRealName(this.username, this.encryptedPassword, getString(R.string.sdk7477_idcard_name), getString(R.string.sdk7477_idcard_number));
                    return;
                }
                if (TextUtils.isEmpty(rname)) {
                    showTipToast(getString(R.string.sdk7477_no_realname_warning));
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    showTipToast(getString(R.string.sdk7477_no_idcard_warning));
                    return;
                }
                registerWithRealName(this.username, this.encryptedPassword, rname, idCard);
            }
            // Reached for every other view, such as the header close and help icons. For the
            // submit button it is reached only after registerWithRealName was called with
            // user-entered values.
            super.onClick(view);
        }
    }

    /**
     * Posts the real-name registration directly, without the connectivity check or loading dialog
     * that sendNetwork uses. The sign covers appid, username, pr_info, idcard and ts only, because
     * realname is added after it is computed. Moving that put changes the signature the server
     * receives.
     */
    private void registerWithRealName(String username, String prInfo, String realname, String idCard) {
        // The message is taken from the handler now and given to RegisterCallback, which fills and
        // sends it on success.
        Message msg = this.handler.obtainMessage();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(this.mContext));
        map.put("username", username);
        map.put("pr_info", prInfo);
        map.put("idcard", idCard);
        map.put("ts", System.currentTimeMillis() + "");
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(this.mContext)));
        map.put("realname", realname);
        this.mHttpService.rgtByRname(map).enqueue(new RegisterCallback(this, prInfo, idCard, msg));
    }

    @Override
    public void sendNetwork(String url, String msg, String... params) {
        if (NetworkUtil.isNotConnected(this.mContext)) {
            ToastUtil.show(this.mContext, getString(R.string.sdk7477_network_exception));
            return;
        }
        if (Util.notEmpty(msg)) {
            showLoading(msg, new RegisterCancelListener(this));
        }
        Map<String, String> param = new HashMap<>();
        // Only the register URL builds a request. params must hold the username first and the
        // encoded password second.
        if (ApiConfig.getInstance().registerUrl.equals(url)) {
            param.put("appid", SDK7477.getInstance().getAppId(this.mContext));
            param.put("username", params[0]);
            param.put("pr_info", params[1]);
            param.put("ts", System.currentTimeMillis() + "");
            param.put("sign", Util.getSign(param, SDK7477.getInstance().getAppKey(this.mContext)));
            // registerUrl is passed both as the target and as the last argument, and
            // onRequestSuccess compares the url it receives against registerUrl.
            sendGET(ApiConfig.getInstance().registerUrl, param, this, ApiConfig.getInstance().registerUrl);
        }
    }

    @Override
    public void onRequestSuccess(String url, Object resultValue) {
        super.onRequestSuccess(url, resultValue);
        // The dialog from sendNetwork is closed before the result is checked, so it goes away on
        // both success and error replies.
        removeLoading();
        Message msg = this.handler.obtainMessage();
        if (ApiConfig.getInstance().registerUrl.equals(url)) {
            try {
                // Any exception in this block, such as a failed cast or missing data, is printed,
                // and no message is sent to the handler.
                ObjectBean<LoginBean> body = (ObjectBean) resultValue;
                if (body.getRet() == 0) {
                    // Same enrichment as RegisterCallback except that no ID number is set, since
                    // this path never asked for one.
                    body.data.setPrinfo(this.encryptedPassword);
                    body.data.setNickname(this.nickname);
                    body.data.setAccountType(1);
                    msg.obj = body.data;
                    msg.arg1 = this.handler.REQUEST_REGISTER;
                    msg.what = this.handler.MSG_LOGIN_RESULT;
                    this.handler.sendMessage(msg);
                    return;
                }
                ToastUtil.show(this.mContext, body.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String url, Throwable e) {
        super.onRequestFail(url, e);
        removeLoading();
        ApiConfig.getInstance().registerUrl.equals(url);
        // Every request failure reaches LoginHandler as MSG_LOGIN_FAILED, with the exception's
        // message as obj.
        Message msg = this.handler.obtainMessage();
        msg.obj = e.getMessage();
        msg.what = this.handler.MSG_LOGIN_FAILED;
        this.handler.sendMessage(msg);
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }
}

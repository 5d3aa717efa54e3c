/*
 * Login screen with two modes, phone number plus SMS code or username plus password, chosen by the
 * KEY_FMT_EXTRAS boolean argument. initContentView needs the handler, stored account list and
 * 60-second SMS timer that initVariables creates. Username login goes through sendNetwork as a
 * signed GET whose result comes back to onRequestSuccess or onRequestFail. SMS sending and phone
 * login use mHttpService calls answered by SmsCodeCallback and PhoneLoginCallback. Successful
 * logins of both kinds reach messageHandler as MSG_LOGIN_RESULT. The package-visible fields are
 * state shared with the listener and callback classes, and prInfo holds the encoded password to
 * send.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.adapter.AccountPopAdapter;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.SpUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.MarqueeTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment {
    /**
     * Shows the notice saved under the "7477_loginNotifi" preference, or the default marquee
     * string when none is stored.
     */
    private MarqueeTextView marqueeNotice;
    /**
     * false表示手机号登录,true表示用户名登录
     */
    private boolean unameMode;
    /**
     * 手机登陆UI
     */
    private View phoneLayout;
    /**
     * 手机号框
     */
    EditText phoneInput,
    /**
     * 验证码框
     */
    phoneCodeInput;
    /**
     * 清除输入框内容按钮
     */
    LinearLayout clearPhoneBtn, clearCodeBtn;
    /**
     * 获取验证码的按钮
     */
    private Button sendSmsBtn;
    /**
     * Login agreement box; LoginCheckListener enables loginPhoneBtn only while it is checked.
     */
    CheckBox pactCheck;
    /**
     * 登陆按钮
     */
    Button loginPhoneBtn;
    /**
     * 验证码计时器
     */
    SmsCountDownTimer smsTimer;

    /**
     * 用户名登录UI
     */
    private View unameLayout;
    /**
     * 用户名框
     */
    EditText unameInput,
    /**
     * 密码框
     */
    pwdInput;
    /**
     * 账号弹出下拉选框
     */
    CheckBox dropCheck, eyeCheck;
    /**
     * 清除输入框内容按钮
     */
    LinearLayout clearUnameBtn;
    LinearLayout clearPwdBtn;

    /**
     * Anchor of the account popup; its current width becomes the popup width.
     */
    private LinearLayout unameInputLayout;
    /**
     * Shown only when stored accounts exist; INVISIBLE rather than GONE keeps its space in the
     * layout.
     */
    private LinearLayout dropLayout;

    /**
     * 能够切换的账号栏
     */
    List<UserInfo> accounts;
    /**
     * Non-null only while the account popup is shown; AccountPopupDismissListener nulls it and
     * LoginCheckListener tests it to decide whether to open one.
     */
    PopupWindow accountPopup;
    /**
     * 记录用户名
     */
    String account;
    /**
     * 记录密码
     */
    String prInfo;
    final Logger logger = Logger.getInstance();
    /**
     * Receives login results from every path; created in initVariables and released in onDetach.
     */
    LoginHandler messageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {
        // Without arguments, unameMode keeps its default false, so the phone form is shown.
        Bundle bundle = getArguments();
        if (bundle == null) {
            logger.debug("getArguments() is null");
        } else
            unameMode = bundle.getBoolean("KEY_FMT_EXTRAS");
        messageHandler = new LoginHandler(mActivity, this);
        // Stored regular users; an empty list hides the drop toggle, and showAccountPopup lists
        // them.
        accounts = UserDao.peekInstance().getRegularUsers();
        // 60,000 ms total with 1,000 ms ticks gives a 60-tick countdown for the SMS button.
        smsTimer = new SmsCountDownTimer(1000 * 60, 1000);
    }

    @Override
    protected View initContentView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; on later calls only the notice, drop toggle,
        // prefill and mode below are refreshed.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.sdk7477_fmt_login,
                    container, false);
            // Header setup: close and help start hidden and back is shown, which onClick uses to
            // return to LoginSetFragment.
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.GONE);
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoC.setVisibility(View.VISIBLE);
            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mImgBack.setVisibility(View.VISIBLE);
            mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            mImgHelp.setOnClickListener(this);
            mImgHelp.setVisibility(View.GONE);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
            pactCheck = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
            // checkListener and focusListener are field initializers, so they already exist when
            // this wiring runs.
            pactCheck.setOnCheckedChangeListener(checkListener);

            phoneLayout = findViewById(R.id.sdk7477_login_phone);
            loginPhoneBtn = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
            loginPhoneBtn.setOnClickListener(this);
            sendSmsBtn = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
            sendSmsBtn.setOnClickListener(this);
            phoneInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
            phoneCodeInput = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
            phoneInput.setOnFocusChangeListener(focusListener);
            phoneCodeInput.setOnFocusChangeListener(focusListener);
            clearPhoneBtn = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
            clearPhoneBtn.setOnClickListener(this);
            clearCodeBtn = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
            clearCodeBtn.setOnClickListener(this);
            // Binding must follow the lookups above, because it needs the phone boxes and send
            // button.
            smsTimer.bind(mContext, phoneInput, phoneCodeInput, sendSmsBtn);

            unameLayout = findViewById(R.id.sdk7477_login_uname);
            findViewById(R.id.sdk7477_loginbyname_resetpwd).setOnClickListener(this);
            findViewById(R.id.sdk7477_loginbyname_rgtuname).setOnClickListener(this);
            findViewById(R.id.sdk7477_loginbyname_btn_enter).setOnClickListener(this);
            unameInput = (EditText) findViewById(R.id.sdk7477_loginbyname_acn);
            pwdInput = (EditText) findViewById(R.id.sdk7477_loginbyname_pwd);
            unameInputLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_ll_acn);
            clearUnameBtn = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_deleteacn);
            clearUnameBtn.setOnClickListener(this);
            clearPwdBtn = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_deletepwd);
            clearPwdBtn.setOnClickListener(this);
            unameInput.setOnFocusChangeListener(focusListener);
            pwdInput.setOnFocusChangeListener(focusListener);
            dropLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyname_ll_drop);
            dropCheck = (CheckBox) findViewById(R.id.sdk7477_loginbyname_drop);
            dropCheck.setOnCheckedChangeListener(checkListener);
            eyeCheck = (CheckBox) findViewById(R.id.sdk7477_loginbyname_eye);
            eyeCheck.setOnCheckedChangeListener(checkListener);

            marqueeNotice = (MarqueeTextView) findViewById(R.id.sdk7477_login_marquee);
        }
        String loginNotice = SpUtil.getString(mContext,
                "7477_loginNotifi");
        if (!TextUtils.isEmpty(loginNotice))
            marqueeNotice.setText(loginNotice);

        else
            marqueeNotice.setText(R.string.sdk7477_marquee_default);
        // Example: with zero stored users the drop toggle is INVISIBLE, so no popup can be opened.
        if (accounts.size() > 0)
            dropLayout.setVisibility(View.VISIBLE);
        else
            dropLayout.setVisibility(View.INVISIBLE);

        // The account chosen on the switch list ("param1"), else the stored user: a type-1 user
        // prefills both boxes with its saved encrypted password and locks them. Only the clear
        // buttons unlock them. Other types get empty boxes.
        UserInfo user = getArguments() != null && getArguments().get("param1") != null
                ? (UserInfo) getArguments().getSerializable("param1") : getUserInfo();
        // When there is neither a "param1" account nor a stored user, both boxes keep their
        // current text.
        if (user != null) {
            if (user.getAccountType() == 1) {
                account = user.getUsername();
                prInfo = user.getPrinfo();
                unameInput.setText(account);
                pwdInput.setText(prInfo);
                unameInput.setEnabled(false);
                pwdInput.setEnabled(false);
                clearUnameBtn.setVisibility(View.VISIBLE);
                clearPwdBtn.setVisibility(View.VISIBLE);
            } else {
                unameInput.setText("");
                pwdInput.setText("");
            }
        }
        // 帮助按钮隐藏，关闭按钮显示
        if (Util.isLogined(mContext)) {
            mImgHelp.setVisibility(View.GONE);
            mImgClose.setVisibility(View.VISIBLE);
        }

        // Only one form is visible at a time, and the title follows the mode.
        if (unameMode) {
            mTVTitle.setText(R.string.sdk7477_title_login_uname);
            unameLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            mTVTitle.setText(R.string.sdk7477_title_login_phone);
            phoneLayout.setVisibility(View.VISIBLE);
            unameLayout.setVisibility(View.GONE);
        }
        return mContentView;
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
        // Stops the SMS countdown when the fragment is destroyed.
        smsTimer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the handler once the fragment leaves its activity.
        messageHandler.release();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back returns early and skips super.onClick below; every other branch falls through to
        // it.
        if (view == mImgBack) {
            replaceFragment(new LoginSetFragment(), "LoginSetFragment");
            return;
        } else if (view == clearPhoneBtn) {
            // Clearing the phone also clears the code and prInfo.
            phoneInput.setText("");
            phoneCodeInput.setText("");
            prInfo = "";
        } else if (view == clearCodeBtn) {
            phoneCodeInput.setText("");
            prInfo = "";

        } else if (view == sendSmsBtn) {
            String phone = phoneInput.getText().toString();
            // Only emptiness and length are checked; for example, a 10-character entry is rejected
            // with the phone error toast.
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            } else if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            // The countdown starts before the request is sent; SmsCodeCallback resets it if the
            // request fails or is refused.
            clearPhoneBtn.setVisibility(View.GONE);
            smsTimer.startCountDown();
            sendSms(phone);

        } else if (id == R.id.sdk7477_pact_ll) {
            // A quick second tap is ignored, so only one agreement screen opens.
            if (Util.isFastDoubleClick())
                return;
            // Opens SDKActivity at its HTMLWEB position with the extra parameter from ApiConfig,
            // full-screen and not cancelable.
            Bundle bundle = new Bundle();
            bundle.putString("KEY_FMT_EXTRAS",
                    ApiConfig.getInstance().extraParam);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_THEME",
                    R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);

        } else if (view == loginPhoneBtn) {
            String phone = phoneInput.getText().toString();
            String  code = phoneCodeInput.getText().toString();
            // Checks run in order: empty phone, empty code, then the 11-character length, and the
            // first failing check shows its toast.
            if (TextUtils.isEmpty(phone)) {
                showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
                return;
            } else if (TextUtils.isEmpty(code)) {
                showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
                return;
            } else if (phone.length() != 11) {
                showTipToast(getString(R.string.sdk7477_phone_error));
                return;
            }
            // Stored in account so PhoneLoginCallback can tag the result with the typed phone.
            account = phone;
            loginByPhone(phone, code);

        }else  if(id==R.id.sdk7477_loginbyname_rgtuname) {
            //注册
            replaceFragment(new RegisterFragment(),"RegisterFragment");

        }else if (id == R.id.sdk7477_loginbyname_resetpwd) {
            // 重置密码
            if (Util.isFastDoubleClick())
                return;
            // Opens SDKActivity at its FORGETPWD position, not cancelable, guarded against double
            // taps.
            Intent intent = new Intent();
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.FORGETPWD);
            intent.setClass(mContext, SDKActivity.class);
            mContext.startActivity(intent);
        } else if (view == clearUnameBtn) {
            // Unlocks both boxes, which a prefilled type-1 user leaves disabled, and drops the
            // saved encoded password.
            unameInput.setEnabled(true);
            pwdInput.setEnabled(true);
            unameInput.setText("");
            pwdInput.setText("");
            prInfo = "";
        } else if (view == clearPwdBtn) {
            // Unlocks only the password box; the username stays as it is.
            pwdInput.setEnabled(true);
            pwdInput.setText("");
            prInfo = "";
        } else if (id == R.id.sdk7477_loginbyname_btn_enter) {
            account = unameInput.getText().toString();
            String pwd = pwdInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                showTipToast(getString(R.string.sdk7477_no_username_warning));
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                showTipToast(getString(R.string.sdk7477_no_password_warning));
                return;
            }
            // prInfo is non-empty only when it came from a saved user or the popup and the
            // password box was not focused since. Then it is sent as is; otherwise the typed text
            // is encoded now.
            if (TextUtils.isEmpty(prInfo)) {
                prInfo = ApiConfig.getInstance().encodeParam(pwd);
            }
            // account and prInfo become params[0] and params[1] in sendNetwork.
            sendNetwork(ApiConfig.getInstance().loginUrl,
                    getString(R.string.sdk7477_loading_progress), account,
                    prInfo);
        }
        super.onClick(view);
    }

    /**
     * 获取短信验证码
     */
    private void sendSms( String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The SMS request carries only the phone, with no appid, timestamp or sign.
        mHttpService.sendSMSCode(params).enqueue(new SmsCodeCallback(this));
    }

    /**
     * 手机号登录
     */
    private void loginByPhone(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(mContext));
        params.put("phone", phone);
        params.put("code", code);
        params.put("ts", System.currentTimeMillis() + "");
        // The sign is computed over appid, phone, code and ts before "sign" itself is added to the
        // map.
        params.put("sign",
                Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
        mHttpService.loginByPhone(params).enqueue(new PhoneLoginCallback(this));
    }

    @Override
    public void sendNetwork(String stringUrl, String loadingMsg,
                            String... params) {
        // With no network, a toast is shown and neither a loading dialog nor a request is started.
        if (NetworkUtil.isNotConnected(mContext)) {
            ToastUtil.show(mContext,
                    getString(R.string.sdk7477_network_exception));
            return;
        }
        if (Util.notEmpty(loadingMsg)) {
            // A loading dialog appears only when a message is given; onRequestSuccess and
            // onRequestFail remove it.
            showLoading(loadingMsg, new LoadingCancelListener(this));
        }
        Map<String, String> reqParams = new HashMap<>();
        // A request is built only when the URL is the login URL.
        if (ApiConfig.getInstance().loginUrl.equals(stringUrl)) {
            reqParams.put("appid",
                    SDK7477.getInstance().getAppId(mContext));
            reqParams.put("username", params[0]);
            reqParams.put("pr_info", params[1]);
            reqParams.put("ts", System.currentTimeMillis() + "");
            reqParams.put("no_reg", 1 + "");
            // The sign covers the five entries above, with the app key from SDK7477.
            reqParams.put("sign", Util.getSign(reqParams,
                    SDK7477.getInstance().getAppKey(mContext)));
            // The login URL is also passed as the request key, and onRequestSuccess matches that
            // same key.
            sendGET(ApiConfig.getInstance().loginUrl, reqParams, this,
                    ApiConfig.getInstance().loginUrl);
        }
    }

    @Override
    public void onRequestSuccess(String key, Object object) {
        super.onRequestSuccess(key, object);
        // The loading dialog is removed before any branch, so it closes whether or not the server
        // accepts.
        removeLoading();
        Message msg = messageHandler.obtainMessage();
        if (ApiConfig.getInstance().loginUrl.equals(key)) {
            ObjectBean<LoginBean> loginInfo = (ObjectBean<LoginBean>) object;
            // On ret 0 the bean gets the sent prInfo and account type 1, the type that
            // initContentView prefills and locks on a later visit.
            if (loginInfo.getRet() == 0) {
                loginInfo.data.setPrinfo(prInfo);
                loginInfo.data.setAccountType(1);
                msg.obj = loginInfo.data;
                msg.what = messageHandler.MSG_LOGIN_RESULT;
                messageHandler.sendMessage(msg);
            } else {
                // On a refusal, prInfo and the password box are cleared, so the next attempt
                // encodes newly typed text.
                prInfo = "";
                pwdInput.setText("");
                ToastUtil.show(mContext, loginInfo.getMsg());
            }
        }

    }

    @Override
    public void onRequestFail(String key, Throwable e) {
        super.onRequestFail(key, e);
        removeLoading();
        // Failures of any request key take this path.
        Message msg = messageHandler.obtainMessage();
        // Every failure goes to the handler as MSG_LOGIN_FAILED, carrying the exception message.
        msg.obj = e.getMessage();
        msg.what = messageHandler.MSG_LOGIN_FAILED;
        messageHandler.sendMessage(msg);
    }

    /**
     * One instance of each listener is shared by all the boxes wired in initContentView.
     */
    private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);
    private CompoundButton.OnCheckedChangeListener checkListener = new LoginCheckListener(this);

    final void showAccountPopup() {
        logger.debug("账号个数==" + accounts.size());
        // The field itself is trimmed, so the list stays cut for the rest of the fragment.
        // Example: with 5 stored users, the popup shows 3 and accounts.size() is 3 afterwards.
        if (accounts.size() > 3) {
            accounts = accounts.subList(0, 3);
        }
        View popupView = LayoutInflater.from(mContext.getApplicationContext())
                .inflate(R.layout.sdk7477_popup_acns, null);
        ListView list = (ListView) popupView
                .findViewById(R.id.sdk7477_acnspop_list);
        final AccountPopAdapter adapter = new AccountPopAdapter(mContext,
                accounts);
        list.setOnItemClickListener(new AccountItemClickListener(this, adapter));
        list.setAdapter(adapter);
        // The popup is as wide as the username row at the moment it opens.
        int w = unameInputLayout.getWidth();
        accountPopup = new PopupWindow(popupView, w,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setAnimationStyle(R.style.sdk7477_popupwindow_anim);
        // Being focusable with a background drawable lets a touch outside or back close the popup,
        // which runs the dismiss listener.
        accountPopup.setFocusable(true);
        accountPopup.setBackgroundDrawable(new ColorDrawable());
        accountPopup.setOnDismissListener(new AccountPopupDismissListener(
                this));
        accountPopup.showAsDropDown(unameInputLayout);
    }

    @Override
    public boolean getBackPressed() {
        return false;
    }
}

/*
 * Runs a two-step password reset inside one layout. The first step takes the account name and an
 * SMS code; the second takes a new password entered twice. Clicks build signed GET requests
 * through sendNetwork, and onRequestSuccess tells the replies apart by URL. A passed code check
 * hides the first step and shows the second, and a successful reset closes the activity. Which
 * step layout is visible is the state that decides what the next button does. The countdown timer
 * is bound to the account, code and send-button views; it starts whenever a code is requested and
 * is reset on a refused send, a refused check or any request failure.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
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
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdFragment extends BaseFragment {

	/** 第一步 */
	private View firstStepLayout;
    /** 账号 */
    private EditText accountEdit;
    /** 短信验证码 */
    private EditText smsCodeEdit;
    private Button getSmsButton;
    /**
     * Preset from the fragment arguments when given, then re-read from the account field before
     * each step-one or step-two request.
     */
    private String username;
    
	/** 第二步 */
	private View secondStepLayout;
	/** 新密码 */
	EditText pwdEdit;
	/** 新密码2 */
	EditText pwdAgainEdit;
	CheckBox pwdEyeCheck;
	CheckBox pwdAgainEyeCheck;
    
	/** 下一步 / 完成 */
    private Button nextStepButton;
    /**
     * Holds the encoded new password, as sent in the pr_info parameter.
     */
    private String newPwd;

    /**
     * Built in initVariables with arguments of 60000 and 1000 milliseconds, and cancelled in
     * onDestroy.
     */
    private SmsCountDownTimer smsTimer;
    
    /**
     * Created in initVariables and released in onDetach.
     */
    private LoginHandler messageHandler;

    private final Logger logger = Logger.getInstance();

	public ForgetPwdFragment() {
	}

	/**
	 * One listener serves both eye check boxes and tells them apart by comparing the view it
	 * receives.
	 */
	private CompoundButton.OnCheckedChangeListener eyeToggleListener = new PwdVisibilityListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * smsTimer is created here and then bound to views in initContentView, so this has to run
	 * first; a missing arguments bundle only logs and leaves username null.
	 */
	@Override
	protected void initVariables() {
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            logger.debug("bundle is null");
        } else {
            this.username = bundle.getString("KEY_FMT_EXTRAS");
        }
        this.messageHandler = new LoginHandler(this.mActivity, this);
        this.smsTimer = new SmsCountDownTimer(60000L, 1000L);
	}

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and looked up only once, and later calls reuse mContentView; the
        // preset-username block below still runs on every call.
        if (mContentView == null) {
            this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_forgetpwd, container,
                    false);

            this.mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            this.mImgLogoL.setVisibility(View.VISIBLE);
            this.mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            this.mImgClose.setOnClickListener(this);
            this.mImgClose.setVisibility(View.VISIBLE);
            this.mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
            this.mImgHelp.setOnClickListener(this);
            this.mImgHelp.setVisibility(View.GONE);
            this.mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            this.mTVTitle.setText(getString(R.string.sdk7477_forgetpwd_title));

            this.firstStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_first);
            this.accountEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_acn);
            this.smsCodeEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_smscode);
            this.getSmsButton = (Button) findViewById(R.id.sdk7477_forgetpwd_getsms);
            this.getSmsButton.setOnClickListener(this);
            this.smsTimer.bind(mContext, this.accountEdit, this.smsCodeEdit, this.getSmsButton);

            this.secondStepLayout = findViewById(R.id.sdk7477_forgetpwd_ll_second);
            this.pwdEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd);
            this.pwdAgainEdit = (EditText) findViewById(R.id.sdk7477_forgetpwd_pwd2);
            this.pwdAgainEyeCheck = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye2);
            this.pwdAgainEyeCheck.setOnCheckedChangeListener(this.eyeToggleListener);
            this.pwdEyeCheck = (CheckBox) findViewById(R.id.sdk7477_forgetpwd_eye);
            this.pwdEyeCheck.setOnCheckedChangeListener(this.eyeToggleListener);
            
            this.nextStepButton = (Button) findViewById(R.id.sdk7477_forgetpwd_nextstep);
            this.nextStepButton.setOnClickListener(this);
        }

		// With a preset account name, the field is locked and a code is requested at once. The
		// empty tip means no loading dialog is shown.
		if (this.username != null) {
			this.accountEdit.setText(this.username);
			this.accountEdit.setEnabled(false);
			this.accountEdit.setFocusable(false);
			// 主动启动倒计时，并发送验证码请求
			this.smsTimer.startCountDown();
			sendNetwork(ApiConfig.getInstance().sendMsmCodeByUserUrl, "", this.username);
		}
        return mContentView;
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.smsTimer.cancel();
	}

	@Override
    public void onDetach() {
        super.onDetach();
        this.messageHandler.release();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The code is requested for whatever is typed in the account field at click time; an empty
		// field shows a warning and neither starts the timer nor sends anything.
		if (v == this.getSmsButton) {
			String username = this.accountEdit.getText().toString();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
				return;
			}
			// 启动倒计时，并发送验证码请求
			this.smsTimer.startCountDown();
			sendNetwork(ApiConfig.getInstance().sendMsmCodeByUserUrl, "", username);
		} else if (v == this.nextStepButton) {
			// The visible step selects the action: step one checks the code, step two resets the
			// password.
			if (this.firstStepLayout.getVisibility() == View.VISIBLE) {
				// 校验用户名、验证码
				this.username = this.accountEdit.getText().toString();
				String smsCode = this.smsCodeEdit.getText().toString();
				if (TextUtils.isEmpty(this.username)) {
					ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
					return;
				}
				if (TextUtils.isEmpty(smsCode)) {
					ToastUtil.show(mContext, R.string.sdk7477_no_ver_code_warning);
					return;
				}
				sendNetwork(ApiConfig.getInstance().checkMsmCodeByUserUrl, getString(R.string.sdk7477_please_waiting), this.username, smsCode);
			} else if (this.secondStepLayout.getVisibility() == View.VISIBLE) {
				// 重置密码
				this.username = this.accountEdit.getText().toString();
				String newPwd = this.pwdEdit.getText().toString();
				String newPwd2 = this.pwdAgainEdit.getText().toString();
				if (TextUtils.isEmpty(this.username)) {
					ToastUtil.show(mContext, R.string.sdk7477_no_username_warning);
					return;
				}
				// Blank-only input is rejected, e.g. three spaces trim to empty and show the
				// no-new-password tip.
				if (TextUtils.isEmpty(newPwd.trim())) {
					showTipToast(getString(R.string.sdk7477_no_new_pwd_warning));
					return;
				}
				if (TextUtils.isEmpty(newPwd2.trim())) {
					showTipToast(getString(R.string.sdk7477_no_again_pwd_warning));
					return;
				}
				// Emptiness and the comparison both use the trimmed text.
				newPwd = newPwd.trim();
				newPwd2 = newPwd2.trim();
				// For example, "abc " and " abc" both trim to "abc" and count as matching.
				if (!newPwd.equals(newPwd2)) {
					showTipToast(getString(R.string.sdk7477_pwd_inconsistent));
					return;
				}
				// Only the encoded form is stored and sent; the plain text stays in local
				// variables.
				this.newPwd = ApiConfig.getInstance().encodeParam(newPwd);
				sendNetwork(ApiConfig.getInstance().resetPwdUrl, getString(R.string.sdk7477_please_waiting), this.username, this.newPwd);
			}
		}
	}

    /**
     * 返回键被按下
     */
    @Override
    public boolean getBackPressed() {
        return super.getBackPressed();
    }
    
    @Override
	public void sendNetwork(String url, String tipMsg, String... args) {
		// A non-empty tip shows a cancellable loading dialog. The send-code requests pass an empty
		// tip and so run without one.
		if (Util.notEmpty(tipMsg)) {
			showLoading(tipMsg, new ForgetPwdCancelListener(this));
		}
		Map<String, String> params = new HashMap<String, String>();
		String requestTag;
		// Each branch puts appid, username, its own fields and a millisecond ts into the map, then
		// signs that map with the app key before sign itself is added.
		if (ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {
			// 通过用户名发送短信验证码
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", args[0]);
			params.put("ts", System.currentTimeMillis() +"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			url = ApiConfig.getInstance().sendMsmCodeByUserUrl;
			requestTag = ApiConfig.getInstance().sendMsmCodeByUserUrl;
		} else if (ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url)) {
			// 通过用户名校验短信验证码
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", args[0]);
			params.put("code", args[1]);
			params.put("ts", System.currentTimeMillis() +"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			url = ApiConfig.getInstance().checkMsmCodeByUserUrl;
			requestTag = ApiConfig.getInstance().checkMsmCodeByUserUrl;
		} else if (ApiConfig.getInstance().resetPwdUrl.equals(url)) {
			// 通过用户账号重置密码
			params.put("appid", SDK7477.getInstance().getAppId(mContext));
			params.put("username", args[0]);
			params.put("pr_info", args[1]);
			params.put("ts", System.currentTimeMillis() +"");
			String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
			params.put("sign", sign);
			url = ApiConfig.getInstance().resetPwdUrl;
			requestTag = ApiConfig.getInstance().resetPwdUrl;
		} else {
			// An unrecognised URL sends nothing; a loading dialog already shown above stays up.
			return;
		}
		
		// The URL is passed again as the request tag; the reply handlers compare their url
		// argument with the same configured URLs.
		sendGET(url, params, this, requestTag);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequestSuccess(String url, Object result) {
		super.onRequestSuccess(url, result);
		removeLoading();
		// For all three requests, ret 0 means success and any other value shows the server
		// message.
		if (ApiConfig.getInstance().sendMsmCodeByUserUrl.equals(url)) {
			// 通过用户名发送短信
			ObjectBean<String> response = (ObjectBean) result;
			if (response.getRet() == 0) {
				logger.debug("by username send smscode success");
			} else {
				// 重置倒计时
                ToastUtil.show(mContext, response.getMsg());
                this.smsTimer.resetCountDown();
			}
		} else if (ApiConfig.getInstance().checkMsmCodeByUserUrl.equals(url)) {
			// 通过用户名校验短信验证码
			ObjectBean<String> response = (ObjectBean) result;
			if (response.getRet() == 0) {
				// Swapping the layouts and relabelling the button means the next click takes the
				// reset branch of onClick.
				this.firstStepLayout.setVisibility(View.GONE);
				this.secondStepLayout.setVisibility(View.VISIBLE);
				this.nextStepButton.setText(getString(R.string.sdk7477_done));
			} else {
				// 重置倒计时
                ToastUtil.show(mContext, response.getMsg());
                this.smsTimer.resetCountDown();
			}
		} else if (ApiConfig.getInstance().resetPwdUrl.equals(url)) {
			// 通过用户名重置密码
			ObjectBean<String> response = (ObjectBean) result;
			if (response.getRet() == 0) {
                showSuccessToast("", getString(R.string.sdk7477_msg_resetpwd_success));
				// The success toast is shown before the hosting activity is finished.
				finishActivity();
			} else {
                // A refused reset leaves the second step visible with its fields intact, so
                // another click resends.
                logger.error(response.getMsg());
                ToastUtil.show(mContext, response.getMsg());
			}
		}
	}
	
	@Override
	public void onRequestFail(String url, Throwable t) {
		super.onRequestFail(url, t);
		// This runs for any of the three requests, so a failed code check or reset also resets the
		// SMS countdown.
		removeLoading();
		// As for a refusal: the message is shown and the countdown reset.
		ToastUtil.show(mContext, t.getMessage());
		this.smsTimer.resetCountDown();
	}

}

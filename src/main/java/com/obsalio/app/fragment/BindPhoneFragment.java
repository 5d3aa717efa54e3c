/*
 * Bind-phone page: it shows the masked bound number when the current user already has a phone, and
 * otherwise a form for phone, SMS code and a pact checkbox. Sending a code starts the
 * SmsCountDownTimer and posts sendSMSCode; submitting checks the fields and posts checkSMSCode
 * with SmsCodeCheckCallback. submitBindPhone builds a signed bindPhone request handled by
 * AccountSaveCallback. Views are inflated and wired once and kept in mContentView, while the bound
 * or unbound choice is made again on every view creation.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.net.QueryStringBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends BaseFragment {

	/**
	 * Fields without private are read directly by BindPhoneCheckListener and
	 * BindPhoneFocusListener in this package.
	 */
	CheckBox pactCheckBox;

	View editLayout;

	EditText phoneEdit;

	EditText passwordEdit;

	LinearLayout deletePhoneButton;

	LinearLayout deletePasswordButton;

	private Button sendSmsButton;

	Button submitButton;

	/**
	 * 短信CD,允许操作倒计时
	 */
	SmsCountDownTimer countDownTimer;

	View fulfillLayout;

	TextView phoneText;

	final Logger logger = Logger.getInstance();

	/**
	 * Both listeners hold this fragment and only touch its view fields when events arrive, after
	 * initContentView has wired them.
	 */
	private View.OnFocusChangeListener focusListener = new BindPhoneFocusListener(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new BindPhoneCheckListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		// 60000 ms total in 1000 ms steps gives 60 one-second ticks. The timer is created once,
		// like the views it is bound to, so a rebuilt view keeps it.
		if (countDownTimer == null) {
			countDownTimer = new SmsCountDownTimer(60000L, 1000L);
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container,
	                               Bundle savedInstanceState) {

		// Views are inflated and wired only on the first call; later view creations reuse
		// mContentView, its listeners and the bound timer.
		if (mContentView == null) {
			// Assigned before the lookups below, because findViewById searches mContentView.
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_bindphone, container, false);
			// 左边logo
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			// 关闭
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);
			// 帮助
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			// 标题
			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_bind_phone));

			findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
			pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
			pactCheckBox.setOnCheckedChangeListener(checkedListener);
			findViewById(R.id.sdk7477_loginbyphone_pact).setVisibility(View.GONE);

			editLayout = findViewById(R.id.sdk7477_bindphone_ll_edit);

			phoneEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
			passwordEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
			phoneEdit.setOnFocusChangeListener(focusListener);
			passwordEdit.setOnFocusChangeListener(focusListener);
			sendSmsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
			sendSmsButton.setOnClickListener(this);
			deletePhoneButton = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
			deletePhoneButton.setOnClickListener(this);
			deletePasswordButton = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
			deletePasswordButton.setOnClickListener(this);
			submitButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
			submitButton.setOnClickListener(this);
			submitButton.setText(getString(R.string.sdk7477_submit));

			// Bound once, with the views from the first inflation.
			countDownTimer.bind(mContext, phoneEdit, passwordEdit, sendSmsButton);

			fulfillLayout = findViewById(R.id.sdk7477_bindphone_ll_fulfill);

			phoneText = (TextView) findViewById(R.id.sdk7477_bindphone_tv_phone);

		}
		// Decided on each view creation, so coming back to the page reflects the current SDK7477
		// user; a bound user sees only the masked number.
		if (getUserInfo().isPhoneBound()) {
			fulfillLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			String phone = getUserInfo().getPhone();
			// Keeps the first three characters and everything from index 7, so "13812345678" becomes
			// "138****5678". The stored phone must have at least 7 characters.
			String phonePre = phone.substring(0, 3);
			String phoneSuf = phone.substring(7, phone.length());
			phone = phonePre + "****" + phoneSuf;
			phoneText.setText(phone);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			fulfillLayout.setVisibility(View.GONE);
		}
		return mContentView;
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown when the fragment itself is destroyed, not its view, since the timer
		// lives as long as the fragment.
		countDownTimer.cancel();
		super.onDestroy();
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean getBackPressed() {
		// Overrides the base default of true.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The base handles close and help first; the checks below compare against other views, so
		// at most one branch acts.
		super.onClick(v);
		if (v == sendSmsButton) {
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
			} else if (phone.length() != 11) {
				showTipToast(getString(R.string.sdk7477_phone_error));
			} else {
				// The countdown starts before the request is queued.
				countDownTimer.startCountDown();
				requestSmsCode(phone);
			}
		} else if (v == submitButton) {
			// Submit applies the same phone checks plus a non-empty code, then verifies the code.
			// SmsCodeCheckCallback receives the phone for the next step.
			String phone = phoneEdit.getText().toString();
			String smsCode = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
			} else if (phone.length() != 11) {
				showTipToast(getString(R.string.sdk7477_phone_error));
			} else if (TextUtils.isEmpty(smsCode)) {
				showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
			} else {
				verifySmsCode(phone, smsCode);
			}
		} else if (v == deletePhoneButton) {
			// Clearing a field does not hide its clear button; BindPhoneFocusListener only updates
			// it on the next focus change.
			phoneEdit.setText("");
		} else if (v == deletePasswordButton) {
			passwordEdit.setText("");
		}
	}

	private void requestSmsCode(String phone) {
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		// enqueue sends the request asynchronously; Retrofit on Android delivers the callback on
		// the main thread.
		Call<ObjectBean<DefaultBean>> call = mHttpService.sendSMSCode(params);
		call.enqueue(new ResponseErrorCallback(this));
	}

	private void verifySmsCode(String phone, String smsCode) {
		Map<String, String> params = new HashMap<>();
		params.put("phone", phone);
		params.put("code", smsCode);
		Call<ObjectBean<DefaultBean>> call = mHttpService.checkSMSCode(params);
		call.enqueue(new SmsCodeCheckCallback(this, phone));
	}

	/**
	 * Package-private so other classes in this package can start the bind step. appid, username,
	 * phone and ts are signed with the app key through Util.getSign before sign is added, so sign
	 * is not part of the signed set.
	 */
	final void submitBindPhone(String username, String phone) {
		Map<String, String> params = new HashMap<>();
		String appId = SDK7477.getInstance().getAppId(mContext);

		params.put("appid", appId);
		params.put("username", username);
		params.put("phone", phone);
		// ts is the current time in milliseconds as a decimal string.
		params.put("ts", System.currentTimeMillis() + "");
		String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(mContext));
		params.put("sign", sign);
		// Logs the bind URL with its full query string at debug level.
		logger.debug(ApiConfig.getInstance().bindPhoneUrl + QueryStringBuilder.buildQuery(params));
		Call<ObjectBean<DefaultBean>> call = mHttpService.bindPhone(params);
		// AccountSaveCallback receives the phone along with this fragment.
		call.enqueue(new AccountSaveCallback(this, phone));
	}


}

/*
 * Lets a trial user turn into a full account through one of two forms, picked by the boolean
 * "KEY_FMT_EXTRAS" argument: a username and password form, or a phone and SMS code form.
 * initVariables reads the mode and creates the SMS countdown. initContentView builds the layout
 * once and keeps only the chosen form. onClick checks the input and calls one of the activeBy
 * methods, each of which builds a parameter map and enqueues an HttpService call with its own
 * callback. The username and prInfo fields carry the account step's values into the optional
 * real-name step, so the id-card submit depends on the username submit having run first.
 */
package com.obsalio.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.DeviceUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class AccountFragment extends BaseFragment {

	final Logger logger = Logger.getInstance();

	private TextView accountText;

	EditText phoneEdit;
	EditText passwordEdit;
	LinearLayout deletePhoneLayout;
	LinearLayout deletePasswordLayout;
	CheckBox pactCheckBox;
	
	private EditText unameEdit;
	EditText unamePwdEdit;
	CheckBox eyeCheckBox;
	
	private EditText realNameEdit;
	private EditText idCardEdit;
	
	private Button sendSmsButton;
	Button submitButton;
	Button unameSubmitButton;
	private Button idCardSubmitButton;

	private ViewGroup bodyLayout;

	private View phoneView;
	private View unameView;
	private View idCardView;

	/**
	 * Created in initVariables with a 60000 ms span and a 1000 ms step, which gives 60 steps; only
	 * the phone form binds it, but onDestroy cancels it in both modes.
	 */
	SmsCountDownTimer countDownTimer;

	/**
	 * Takes the typed username on account submit or the phone number on phone submit, and is read
	 * again by the real-name submit, which has no username field of its own.
	 */
	private String username;
	String deviceId;
	String nickname;
	/**
	 * Holds ApiConfig.encodeParam of the account password so the real-name step can send it
	 * without asking again; either clear control resets it to an empty string.
	 */
	String prInfo;
	/**
	 * True selects the username and password form; false, which is also the value when there are
	 * no arguments, selects the phone form.
	 */
	boolean accountMode;
	
	private final int successWhat = 1000;
	private final int failWhat = 1001;

	/**
	 * Built when the fragment is constructed; its messages go to a LoginSuccessHandler holding
	 * this fragment.
	 */
	Handler handler = new Handler(new LoginSuccessHandler(this));

	@SuppressLint("InflateParams")
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	/**
	 * A missing argument bundle is only logged, which leaves accountMode false and so selects the
	 * phone form.
	 */
	@Override
	protected void initVariables() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			logger.info("getArguments() is null");
		} else {
			accountMode = bundle.getBoolean("KEY_FMT_EXTRAS");
		}
		deviceId = DeviceUtil.getDeviceId();
		nickname = DeviceUtil.generateNickname();
		countDownTimer = new SmsCountDownTimer(60000L, 1000L);
	}

	/**
	 * The layout is inflated and wired only while mContentView is null, so a later call reuses the
	 * same view tree. The form not chosen by accountMode is removed from bodyLayout and its
	 * widgets are never looked up, which leaves those fields null.
	 */
	@Override
	protected View initContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_active,
					container, false);
			mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
			mImgLogoC.setVisibility(View.VISIBLE);
			mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
			mImgBack.setOnClickListener(this);
			mImgBack.setVisibility(View.VISIBLE);
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			accountText = (TextView) mContentView
					.findViewById(R.id.sdk7477_active_account);
			bodyLayout = (ViewGroup) findViewById(R.id.sdk7477_active_body);
			unameView = findViewById(R.id.sdk7477_active_uname);
			phoneView = findViewById(R.id.sdk7477_active_phone);
			if (accountMode) {
				bodyLayout.removeView(phoneView);
				unameEdit =  (EditText) findViewById(R.id.sdk7477_rgtname_acn);
				unamePwdEdit =  (EditText) findViewById(R.id.sdk7477_rgtname_pwd);
				eyeCheckBox = (CheckBox) findViewById(R.id.sdk7477_rgtname_eye);
				eyeCheckBox.setOnCheckedChangeListener(checkedListener);
				unameSubmitButton = (Button) findViewById(R.id.sdk7477_rgtname_btn_enter);
				unameSubmitButton.setOnClickListener(this);
				idCardView = findViewById(R.id.sdk7477_active_idcard);
				realNameEdit = (EditText) findViewById(R.id.sdk7477_idcard_rname);
				idCardEdit = (EditText) findViewById(R.id.sdk7477_idcard_num);
				idCardSubmitButton = (Button) findViewById(R.id.sdk7477_idcard_operat);
				idCardSubmitButton.setOnClickListener(this);
				// When Util.isOpenActiveFCM holds, the username button only moves on to the
				// real-name panel and the id-card button does the activation; otherwise the
				// username button activates directly.
				if (Util.isOpenActiveFCM(mContext)) {
					unameSubmitButton.setText(R.string.sdk7477_next_step);
					idCardSubmitButton.setText(R.string.sdk7477_active_now);
				} else {
					unameSubmitButton.setText(R.string.sdk7477_active_now);
				}
				unameView.setVisibility(View.VISIBLE);
				mTVTitle.setText(R.string.sdk7477_active_account_title);
			} else {
				bodyLayout.removeView(unameView);
				sendSmsButton = (Button) findViewById(R.id.sdk7477_loginbyphone_sms);
				sendSmsButton.setOnClickListener(this);
				phoneEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_acn);
				phoneEdit.setOnFocusChangeListener(focusListener);
				passwordEdit = (EditText) findViewById(R.id.sdk7477_loginbyphone_pwd);
				passwordEdit.setOnFocusChangeListener(focusListener);
				deletePhoneLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deleteacn);
				deletePhoneLayout.setOnClickListener(this);
				deletePasswordLayout = (LinearLayout) findViewById(R.id.sdk7477_loginbyphone_deletepwd);
				deletePasswordLayout.setOnClickListener(this);
				submitButton = (Button) findViewById(R.id.sdk7477_loginbyphone_btn_enter);
				submitButton.setOnClickListener(this);
				phoneView.setVisibility(View.VISIBLE);
				mTVTitle.setText(R.string.sdk7477_active_phone_title);
				submitButton.setText(R.string.sdk7477_active_now);
				// Only the phone form hands its phone field, code field and SMS button to the
				// timer.
				countDownTimer.bind(mContext, phoneEdit, passwordEdit,
						sendSmsButton);
			}
			// The agreement row and checkbox exist in both modes, and the checkbox shares
			// checkedListener with the password eye toggle.
			findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
			pactCheckBox = (CheckBox) findViewById(R.id.sdk7477_pact_cbox);
			pactCheckBox.setOnCheckedChangeListener(checkedListener);
		}
		// Runs on every call, not just the first, so the account label follows the current user
		// info even when the cached view is reused.
		accountText.setText(getUserInfo().getUsername());
		return mContentView;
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
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	/**
	 * Matches the clicked view against each control. Null checks come first because only the
	 * active form's widgets exist. The back button and every failed check return before
	 * super.onClick; all other paths, successful submits included, reach it.
	 */
	@Override
	public void onClick(View v) {
		if (v == mImgBack) {
			// Back from the real-name panel returns to the username panel; from anywhere else it
			// replaces this fragment with LoginSetFragment, passing true under "KEY_FMT_EXTRAS".
			if (idCardView != null && idCardView.getVisibility() == View.VISIBLE) {
				mTVTitle.setText(getString(R.string.sdk7477_active_account_title));
				unameView.setVisibility(View.VISIBLE);
				idCardView.setVisibility(View.GONE);
			} else {
				Bundle bundle = new Bundle();
		        bundle.putBoolean("KEY_FMT_EXTRAS", true);
		        LoginSetFragment loginSetFragment = new LoginSetFragment();
		        loginSetFragment.setArguments(bundle);
				replaceFragment(loginSetFragment, "LoginSetFragment");
			}
			return;
		} else if (v.getId() == R.id.sdk7477_pact_ll) {
			// Taps that Util.isFastDoubleClick rejects return without opening anything.
			if (Util.isFastDoubleClick()) {
				return;
			}
			// Opens SDKActivity at its HTMLWEB position, full screen and not cancelable, with
			// ApiConfig.extraParam as the fragment argument.
			Bundle bundle = new Bundle();
			bundle.putString("KEY_FMT_EXTRAS", ApiConfig.getInstance().extraParam);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
			intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
			intent.setClass(mContext, SDKActivity.class);
			mContext.startActivity(intent);
		} else if (deletePhoneLayout != null
				&& v == deletePhoneLayout) {
			// Clearing the phone also clears the code field and the stored encoded password.
			phoneEdit.setText("");
			passwordEdit.setText("");
			prInfo = "";
		} else if (deletePasswordLayout != null
				&& v == deletePasswordLayout) {
			passwordEdit.setText("");
			prInfo = "";
		} else if (sendSmsButton != null && v == sendSmsButton) {
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
				return;
			}
			// Only the length is checked, not the characters: "13800138000" (11 characters)
			// passes, while "1380013800" (10 characters) gets the phone error toast.
			if (phone.length() != 11) {
				showTipToast(getString(R.string.sdk7477_phone_error));
				return;
			}
	        // Hides the clear-phone control and starts the countdown before the request is sent,
	        // whatever the request's outcome.
	        deletePhoneLayout.setVisibility(View.GONE);
			countDownTimer.startCountDown();
			requestSmsCode(phone);
		} else if (submitButton != null && v == submitButton) {
			String phone = phoneEdit.getText().toString();
			String vcode = passwordEdit.getText().toString();
			// The checks run in this order: empty phone, empty code, then length, so an empty code
			// is reported before a wrong-length number.
			if (TextUtils.isEmpty(phone)) {
				showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
				return;
			} else if (TextUtils.isEmpty(vcode)) {
				showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
				return;
			} else if (phone.length() != 11) {
				showTipToast(getString(R.string.sdk7477_phone_error));
				return;
			} else {
				this.username = phone;
				activeByPhone(phone, vcode, getUserInfo()
						.getUid());
			}
		} else if (unameSubmitButton != null && v == unameSubmitButton) {
			// Stored before the checks, so a rejected attempt still leaves the typed value in the
			// field.
			username = unameEdit.getText().toString();
			String password = unamePwdEdit.getText().toString();
			if (TextUtils.isEmpty(username)) {
				showTipToast(getString(R.string.sdk7477_no_username_warning));
				return;
			} else if (TextUtils.isEmpty(password)) {
				showTipToast(getString(R.string.sdk7477_no_password_warning));
				return;
			} else if (Util.isTextIllegal(username)) {
				showTipToast(getString(R.string.sdk7477_username_wrong_char_warning));
				return;
			} else if (Util.isTextIllegal(password)) {
				showTipToast(getString(R.string.sdk7477_password_wrong_char_warning));
				return;
			}
			// The password is encoded once here, and both the direct and the real-name activation
			// send this encoded form as pr_info.
			prInfo = ApiConfig.getInstance().encodeParam(password);
			String uidTrial = getUserInfo().getUid();
			if (Util.isOpenActiveFCM(mContext)) {
				// Real-name step comes before activation
				mTVTitle.setText(getString(R.string.sdk7477_title_idcard));
				idCardView.setVisibility(View.VISIBLE);
				unameView.setVisibility(View.GONE);
				return;
			} else {
				activeByUname(username, prInfo, uidTrial);
			}
		} else if (idCardSubmitButton != null && v == idCardSubmitButton) {
			String realname = realNameEdit.getText().toString();
			String idCard = idCardEdit.getText().toString();
			String uidTrial = getUserInfo().getUid();
			// When Util.isOpenDVFCM holds and both fields are blank, the string resources
			// sdk7477_idcard_name and sdk7477_idcard_number are sent in place of user input.
			// Otherwise both fields are required, and the name is checked first.
			if (Util.isOpenDVFCM(mContext) && TextUtils.isEmpty(realname) && TextUtils.isEmpty(idCard)) {
				String realnameStr = getString(R.string.sdk7477_idcard_name);
				String idCardStr = getString(R.string.sdk7477_idcard_number);
				activeByRealname(username, prInfo, uidTrial, realnameStr, idCardStr);
				return;
			} else {
				if (TextUtils.isEmpty(realname)) {
					showTipToast(getString(R.string.sdk7477_no_realname_warning));
					return;
				} else if (TextUtils.isEmpty(idCard)) {
					showTipToast(getString(R.string.sdk7477_no_idcard_warning));
					return;
				}
			}
			// Sends username and prInfo from the account step, so it relies on the username submit
			// having run in this fragment instance.
			activeByRealname(username, prInfo, uidTrial, realname, idCard);
		}
		super.onClick(v);
	}

	/**
	 * realname is added after sign is computed, so Util.getSign receives the map without it, while
	 * idcard is already in it. RegisterIdCardCallback also receives prInfo and idCard.
	 */
	private void activeByRealname(String username, String prInfo, String uidTrial,
			String realname, String idCard) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put( "username", username);
		params.put("pr_info", prInfo);
		params.put("uid_trial", uidTrial);
		params.put("idcard", idCard);
		params.put("ts", System.currentTimeMillis() + "");
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		params.put("realname", realname);
		mHttpService.activeByRname(params).enqueue(new RegisterIdCardCallback(this, prInfo, idCard));
	}

	/**
	 * Has the same shape as the real-name request but without the identity fields. ts is
	 * System.currentTimeMillis written as decimal text, and sign is computed over the map as
	 * filled so far before it is added itself.
	 */
	private void activeByUname(String username, String prInfo, String uidTrial) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put( "username", username);
		params.put("pr_info", prInfo);
		params.put("uid_trial", uidTrial);
		params.put("ts", System.currentTimeMillis() + "");
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.activeByUname(params).enqueue(new UnameActivateCallback(this, prInfo));
	}

	/**
	 * The SMS request carries only the phone number, with no appid, timestamp or sign, and
	 * DefaultResultCallback handles its result.
	 */
	private void requestSmsCode(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		mHttpService.sendSMSCode(params).enqueue(new DefaultResultCallback(
				AccountFragment.this));
	}

	/**
	 * sign is computed after appid, phone, code, uid_trial and ts are in the map.
	 * PhoneActivateCallback is given the phone number along with the response.
	 */
	private void activeByPhone(String phone, String code, String uidTrial) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(mContext));
		params.put("phone", phone);
		params.put("code", code);
		params.put("uid_trial", uidTrial);
		params.put("ts", System.currentTimeMillis() + "");
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.activeByPhone(params).enqueue(
				new PhoneActivateCallback(this, phone));
	}

	/**
	 * Although declared last, these are set by field initialisers when the fragment is
	 * constructed, so both listeners exist before initContentView attaches them.
	 */
	private View.OnFocusChangeListener focusListener = new ClearIconFocusListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new PasswordToggleListener(this);
}

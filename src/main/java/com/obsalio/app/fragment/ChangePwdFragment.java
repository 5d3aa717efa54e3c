/*
 * Shows a change-password screen and submits the request. onClick checks that the current, new and
 * confirmation fields are non-empty, trims them, and requires the new and confirmation values to
 * match. It then encodes all three through ApiConfig and passes them to sendNetwork in that order.
 * sendNetwork shows a loading dialog, builds a signed parameter map and issues a GET tagged with
 * the update-password URL. onRequestSuccess and onRequestFail match on that tag and clear the
 * loading dialog; on ret 0 the screen closes, the user is logged out and Util.updatePwd runs.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdFragment extends BaseFragment {

	private EditText curPwdEdit, newPwdEdit, confirmPwdEdit;

	private final Logger logger = Logger.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_changepwd, container, false);

			// The header views are fields of the base fragment; the close and help icons send
			// their clicks to onClick here.
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);

			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);

			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);

			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_title_change_pwd));

			findViewById(R.id.sdk7477_changepwd_btn_confirm).setOnClickListener(this);
			findViewById(R.id.sdk7477_changepwd_resetpwd).setOnClickListener(this);

			/**
			 * The forget password function is hidden.
			 */
			findViewById(R.id.sdk7477_changepwd_resetpwd).setVisibility(View.GONE);

			curPwdEdit = (EditText) findViewById(R.id.sdk7477_changepwd_curpwd);
			newPwdEdit = (EditText) findViewById(R.id.sdk7477_changepwd_newpwd);
			confirmPwdEdit = (EditText) findViewById(R.id.sdk7477_changepwd_confirm);
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// The base class receives every click first; only the confirm button is handled below.
		super.onClick(v);

		if (v.getId() == R.id.sdk7477_changepwd_btn_confirm) {

			String curPwd = curPwdEdit.getText().toString();
			String newPwd = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();

			String warning;
			// Emptiness is checked before trimming, so a field holding only spaces passes here and
			// becomes an empty string after trim.
			if (TextUtils.isEmpty(curPwd)) {
				warning = getString(R.string.sdk7477_no_now_pwd_warning);
				showTipToast(warning);
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				warning = getString(R.string.sdk7477_no_new_pwd_warning);
				showTipToast(warning);
				return;
			}
			if (TextUtils.isEmpty(confirmPwd)) {
				warning = getString(R.string.sdk7477_no_again_pwd_warning);
				showTipToast(warning);
				return;
			}
			curPwd = curPwd.trim();
			newPwd = newPwd.trim();
			confirmPwd = confirmPwd.trim();

			// The match is made on the trimmed plain text, before encoding.
			if (newPwd.equals(confirmPwd)) {
				/**
				 * passwords are encoded before they are sent.
				 */
				curPwd = ApiConfig.getInstance().encodeParam(curPwd);
				newPwd = ApiConfig.getInstance().encodeParam(newPwd);
				confirmPwd = ApiConfig.getInstance().encodeParam(confirmPwd);

				// Argument order matters: sendNetwork reads data[0] as the current password,
				// data[1] as the new one and data[2] as the confirmation.
				sendNetwork(ApiConfig.getInstance().updatePwdUrl, getString(R.string.sdk7477_update_pwd), curPwd,
						newPwd, confirmPwd);
			} else {
				warning = getString(R.string.sdk7477_pwd_inconsistent);
				showTipToast(warning);
			}
		}
	}

	@Override
	public void sendNetwork(String withUrl, String withHint, String... data) {
		super.sendNetwork(withUrl, withHint, data);

		// A null or empty hint skips the loading dialog; removeLoading is still called when the
		// reply arrives.
		if (Util.notEmpty(withHint)) {
			showLoading(withHint, new ChangePwdCancelListener(this));
		}

		Map<String, String> reqParams = new HashMap<String, String>();
		// Only the update-password URL builds and sends a request; any other URL sends nothing.
		if (ApiConfig.getInstance().updatePwdUrl.equals(withUrl)) {

			reqParams.put("appid", SDK7477.getInstance().getAppId(mContext));
			reqParams.put("username", getUserInfo().getUsername());
			reqParams.put("pr_info", data[0]);
			reqParams.put("pr_info_y", data[1]);
			reqParams.put("pr_info_qr", data[2]);
			// The timestamp is added before signing, so it is covered by the sign value; sign
			// itself is added afterwards and is not part of its own input.
			reqParams.put("ts", System.currentTimeMillis() + "");
			String signStr = Util.getSign(reqParams, SDK7477.getInstance().getAppKey(mContext));
			reqParams.put("sign", signStr);

			// The URL also serves as the request tag, which is how onRequestSuccess and
			// onRequestFail pick out this reply.
			sendGET(ApiConfig.getInstance().updatePwdUrl, reqParams, this, ApiConfig.getInstance().updatePwdUrl);
		}
	}

	@Override
	public void onRequestSuccess(String tag, Object result) {
		super.onRequestSuccess(tag, result);

		removeLoading();

		if (ApiConfig.getInstance().updatePwdUrl.equals(tag)) {
			ObjectBean bean = (ObjectBean) result;
			if (bean.getRet() == 0) {
				showSuccessToast("", getString(R.string.sdk7477_resetpwd_success));

				// After a successful change the screen closes, the session is logged out, and
				// Util.updatePwd runs last, in that order.
				finishActivity();

				SDK7477.getInstance().logout(mContext);

				Util.updatePwd(mContext);
			} else {
				ToastUtil.show(mContext, bean.getMsg());
			}
		}

	}

	@Override
	public void onRequestFail(String tag, Throwable t) {
		super.onRequestFail(tag, t);

		removeLoading();

		if (ApiConfig.getInstance().updatePwdUrl.equals(tag)) {
			logger.error(t.getMessage());
		}
	}

}

/*
 * Shows each clear button of the bind-phone form only while its field has focus and holds text,
 * and losing focus always hides it. The phone clear button also requires the phone field to be
 * enabled; the code field's button does not.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

/**
 * 绑定手机输入框焦点变化处理<br/>
 */

class BindPhoneFocusListener implements View.OnFocusChangeListener {

	final BindPhoneFragment host;


	BindPhoneFocusListener(BindPhoneFragment host) {
		this.host = host;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == host.phoneEdit) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(host.phoneEdit.getText().toString()) && host.phoneEdit.isEnabled()) {
					host.deletePhoneButton.setVisibility(View.VISIBLE);
				} else {
					host.deletePhoneButton.setVisibility(View.GONE);
				}
			} else {
				host.deletePhoneButton.setVisibility(View.GONE);
			}
		} else if (v == host.passwordEdit) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(host.passwordEdit.getText().toString())) {
					host.deletePasswordButton.setVisibility(View.VISIBLE);
				} else {
					host.deletePasswordButton.setVisibility(View.GONE);
				}
			} else {
				host.deletePasswordButton.setVisibility(View.GONE);
			}
		}
	}
}

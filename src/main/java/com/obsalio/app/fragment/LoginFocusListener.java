/*
 * Shared focus listener for the four login text boxes. Each box's clear button is shown only while
 * that box has focus and holds text, and is hidden as soon as focus leaves. The code and password
 * boxes also clear prInfo on focus.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;
import android.view.View;

class LoginFocusListener implements View.OnFocusChangeListener {
	final LoginFragment loginFragment;

    LoginFocusListener(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view == loginFragment.phoneInput) {
			if (hasFocus) {
				// The phone clear button also needs the box to be enabled, so a disabled phone box
				// never shows it, even with text.
				if (!TextUtils.isEmpty(loginFragment.phoneInput.getText().toString())&&loginFragment.phoneInput.isEnabled())
					loginFragment.clearPhoneBtn.setVisibility(View.VISIBLE);
				else
					loginFragment.clearPhoneBtn.setVisibility(View.GONE);
			} else
				loginFragment.clearPhoneBtn.setVisibility(View.GONE);
		}
		if (view == loginFragment.phoneCodeInput) {
			if (hasFocus) {
				loginFragment.prInfo = "";
				if (!TextUtils.isEmpty(loginFragment.phoneCodeInput.getText().toString()))
					loginFragment.clearCodeBtn.setVisibility(View.VISIBLE);
				else
					loginFragment.clearCodeBtn.setVisibility(View.GONE);
			} else
				loginFragment.clearCodeBtn.setVisibility(View.GONE);

		}
		if (view == loginFragment.unameInput) {
			if (hasFocus) {
				if (!TextUtils.isEmpty(loginFragment.unameInput.getText().toString()))
					loginFragment.clearUnameBtn.setVisibility(View.VISIBLE);
				else
					loginFragment.clearUnameBtn.setVisibility(View.GONE);
			} else
				loginFragment.clearUnameBtn.setVisibility(View.GONE);
		}
		if (view == loginFragment.pwdInput) {
			if (hasFocus) {
				// Entering the password box drops the saved encoded password, so the next username
				// login encodes whatever the box then holds instead of sending the stored value.
				loginFragment.prInfo = "";
				if (!TextUtils.isEmpty(loginFragment.pwdInput.getText().toString()))
					loginFragment.clearPwdBtn.setVisibility(View.VISIBLE);
				else
					loginFragment.clearPwdBtn.setVisibility(View.GONE);
			} else
				loginFragment.clearPwdBtn.setVisibility(View.GONE);
		}
	}
}

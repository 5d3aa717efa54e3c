/*
 * One checked-change listener shared by three LoginFragment checkboxes, branching on which one
 * fired. The eye box switches the password between shown and hidden, the drop box opens or closes
 * the account popup, and the agreement box enables or disables the phone login button.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class LoginCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LoginFragment loginFragment;

    LoginCheckListener(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		if (view == loginFragment.eyeCheck) {
			if (checked) {
				loginFragment.pwdInput.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				loginFragment.pwdInput.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

			}
			// Puts the cursor back at the end of the text after the display mode changes.
			loginFragment.pwdInput.setSelection(loginFragment.pwdInput.length());
		}
		if (view == loginFragment.dropCheck) {
			// accountPopup is null only while no popup is showing, so checking with none open
			// builds one; other changes dismiss the open one.
			if (loginFragment.accountPopup == null && checked) {
				loginFragment.showAccountPopup();
			} else {
				loginFragment.accountPopup.dismiss();
			}

		}
		if (view == loginFragment.pactCheck) {
			if (checked) {
				loginFragment.loginPhoneBtn.setEnabled(true);
			} else {
				loginFragment.loginPhoneBtn.setEnabled(false);
			}

		}
	}
}

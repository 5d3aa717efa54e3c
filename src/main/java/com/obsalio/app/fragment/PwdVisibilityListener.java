/*
 * Toggles masking on the two new-password fields of ForgetPwdFragment, with one instance shared by
 * both eye check boxes. The changed check box is matched against the fragment's two fields to pick
 * its own edit text. Checked shows plain text, and unchecked masks it again. After either change,
 * the cursor is placed at the end of that field's text, so typing continues after the last
 * character.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PwdVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final ForgetPwdFragment fragment;

	PwdVisibilityListener(ForgetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view == this.fragment.pwdEyeCheck) {
			if (isChecked) {
				this.fragment.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				this.fragment.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			this.fragment.pwdEdit.setSelection(this.fragment.pwdEdit.length());
		}

		if (view == this.fragment.pwdAgainEyeCheck) {
			if (isChecked) {
				this.fragment.pwdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				this.fragment.pwdAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			this.fragment.pwdAgainEdit.setSelection(this.fragment.pwdAgainEdit.length());
		}
	}
}

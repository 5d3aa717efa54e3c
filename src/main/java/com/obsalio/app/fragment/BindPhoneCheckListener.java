/*
 * Enables the bind-phone submit button only while the pact checkbox is checked; changes from other
 * buttons are ignored.
 */
package com.obsalio.app.fragment;

import android.widget.CompoundButton;

/**
 * 勾选事件
 */

class BindPhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
	final BindPhoneFragment host;

	BindPhoneCheckListener(BindPhoneFragment host) {
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == host.pactCheckBox) {
			if (isChecked) {
				host.submitButton.setEnabled(true);
			} else {
				host.submitButton.setEnabled(false);
			}
		}
	}
}

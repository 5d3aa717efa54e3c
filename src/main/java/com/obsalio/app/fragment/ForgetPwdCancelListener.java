/*
 * Dismisses the loading dialog that ForgetPwdFragment shows for its requests when the user cancels
 * it.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class ForgetPwdCancelListener implements DialogInterface.OnCancelListener {
	final ForgetPwdFragment fragment;

	ForgetPwdCancelListener(ForgetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/*
 * Dismisses a dialog whenever it is cancelled, keeping the ChangePwdFragment passed at
 * construction in a field.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class ChangePwdCancelListener implements DialogInterface.OnCancelListener {
	final ChangePwdFragment fragment;
	ChangePwdCancelListener(ChangePwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

package com.obsalio.app.fragment;

import android.content.DialogInterface;

class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {
	final ChangePwdFragment fragment;
	DismissOnCancelListener2(ChangePwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

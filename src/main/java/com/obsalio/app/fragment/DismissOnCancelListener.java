package com.obsalio.app.fragment;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	final FollowUsFragment fragment;

	DismissOnCancelListener(FollowUsFragment followUsFragment) {
		this.fragment = followUsFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/*
 * Cancel listener that dismisses the cancelled dialog; it keeps a reference to the fragment it was
 * given.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	final BaseFragment fragment;

	DismissOnCancelListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

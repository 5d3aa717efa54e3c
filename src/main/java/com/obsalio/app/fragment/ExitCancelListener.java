/*
 * Dismisses the loading dialog that ExitFragment shows during a request when the user cancels it.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnCancelListener {
	final ExitFragment fragment;
	ExitCancelListener(ExitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/*
 * Wraps a Dialog built elsewhere in a DialogFragment so it follows the fragment lifecycle.
 * setDialog must run before the fragment is shown, since onCreateDialog returns the stored field,
 * and cancel events reach the optional listener after DialogFragment's own handling.
 */
package com.obsalio.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 用于包装DialogFragment
 */

public class DialogHostFragment extends DialogFragment {


	private DialogInterface.OnCancelListener cancelListener;

	private Dialog dialog;

	public DialogHostFragment() {

	}

	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	public final void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}

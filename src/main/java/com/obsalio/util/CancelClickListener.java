package com.obsalio.util;

import android.content.DialogInterface;

class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadDialog downloadDialog;

	CancelClickListener(DownloadDialog downloadDialog) {
		this.downloadDialog = downloadDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

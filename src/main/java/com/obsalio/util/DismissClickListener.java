package com.obsalio.util;

import android.content.DialogInterface;

class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadDialog downloadDialog;

	DismissClickListener(DownloadDialog downloadDialog) {
		this.downloadDialog = downloadDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

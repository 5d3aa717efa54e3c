package com.obsalio.util;

import android.content.DialogInterface;

class DismissClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadDialog owner;

	DismissClickListener(DownloadDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

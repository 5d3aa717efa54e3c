package com.obsalio.util;

import android.content.DialogInterface;

import com.obsalio.api.R;
import com.obsalio.app.dialog.WarnDialog;

class SdcardCheckClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadDialog downloadDialog;

	SdcardCheckClickListener(DownloadDialog downloadDialog) {
		this.downloadDialog = downloadDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (SdcardChecker.isSdcardReady(downloadDialog.context)) {
			try {
				downloadDialog.download();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			WarnDialog warn = new WarnDialog(downloadDialog.context);
			warn.setTitleText(downloadDialog.context
					.getString(R.string.sdk7477_warn));
			warn.setMessage(downloadDialog.context
					.getString(R.string.sdk7477_no_sdcard));
			warn.show();
		}
	}

}

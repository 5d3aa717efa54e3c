package com.obsalio.util;

import android.content.DialogInterface;

import com.obsalio.api.R;
import com.obsalio.app.dialog.WarnDialog;

class SdcardCheckClickListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadDialog owner;

	SdcardCheckClickListener(DownloadDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (SdcardChecker.isSdcardReady(owner.bodyLayout)) {
			try {
				owner.download();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			WarnDialog warn = new WarnDialog(owner.bodyLayout);
			warn.setTitleText(owner.bodyLayout
					.getString(R.string.sdk7477_warn));
			warn.setMessage(owner.bodyLayout
					.getString(R.string.sdk7477_no_sdcard));
			warn.show();
		}
	}

}

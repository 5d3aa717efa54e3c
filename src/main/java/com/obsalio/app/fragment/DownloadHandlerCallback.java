/*
 * Handles the download task's messages for ApkDownloadFragment on the handler's thread. Message 1
 * copies the shared progress to the bar and the text, 2 closes the dialog and installs the APK,
 * and 3 logs and shows the exception text before closing.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.ToastUtil;

class DownloadHandlerCallback implements Handler.Callback {
	final ApkDownloadFragment fragment;
	DownloadHandlerCallback(ApkDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				fragment.progressBar.setProgress(fragment.progress);
				fragment.progressText.setText(fragment.progress + "%");
				break;
			case 2:
				// 停止当前Activity
				fragment.finishActivity(5);
				// 安装新版本
				fragment.installApk();
				break;
			case 3:
				fragment.logger.error(msg.obj.toString());
				ToastUtil.show(fragment.mContext, msg.obj.toString());
				fragment.finishActivity(5);
				break;
		}
		// Returning false tells Handler the message was not consumed, so the Handler's own
		// handleMessage also runs.
		return false;
	}
}

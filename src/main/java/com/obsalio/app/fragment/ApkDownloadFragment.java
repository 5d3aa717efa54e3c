/*
 * Shows a dialog that downloads an update APK, reports its progress and then installs it.
 * initVariables reads an UpdateBean from the arguments and builds the target path inside the
 * configured download directory, calling finishActivity(5) if anything is missing or the name
 * resolves outside that directory. onActivityCreated starts an ApkDownloadTask on a new thread
 * only when a path was set. The task writes the shared progress field, reads cancelled, and posts
 * messages to handler, whose DownloadHandlerCallback updates the bar, installs, or reports an
 * error.
 */
package com.obsalio.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.ApkInstallUtil;
import com.obsalio.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 下载apk
 * 
 */

public class ApkDownloadFragment extends BaseFragment implements View.OnClickListener {
	final Logger logger = Logger.getInstance();
	ProgressBar progressBar;
	TextView progressText;
	private TextView cancelButton;
	private String downloadUrl;
	private String apkDir;
	private String apkPath;
	private UpdateBean upgradeInfo;
	/**
	 * Set by the cancel button on the main thread and polled by the download thread after each
	 * chunk it writes.
	 */
	boolean cancelled;
	/**
	 * Written by the download thread just before it posts message 1, and read back when the
	 * handler processes that message.
	 */
	int progress;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		cancelled = false;
		apkDir = ApiConfig.getInstance().getDownloadDir();
		// Each failure path returns before apkPath is set, which keeps onActivityCreated from
		// starting a download.
		if (getArguments() == null) {
			logger.error("getArguments() is null");
			finishActivity(5);
			return;
		}
		upgradeInfo = (UpdateBean) getArguments().get("KEY_FMT_EXTRAS");
		if (upgradeInfo == null) {
			logger.error("mUpinfo is null");
			finishActivity(5);
			return;
		}
		downloadUrl = upgradeInfo.getDownloadUrl();
		logger.debug("apkDwonUrl:" + downloadUrl);
		// The file name comes from the update info, so the joined path is checked against the
		// directory before it is used.
		String path = apkDir + "/" + upgradeInfo.getFileName();
		if (!isInsideDir(apkDir, path)) {
			logger.error("invalid apk file name");
			finishActivity(5);
			return;
		}
		apkPath = path;
		logger.debug("apkPath:" + apkPath);
	}

	/**
	 * Canonical paths resolve .. segments and links, so a name such as ../x.apk resolves outside
	 * dir and fails the prefix test. The added trailing separator stops a sibling such as
	 * /dl2/a.apk from matching a base of /dl. Any IOException is treated as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir + "/").getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.sdk7477_dialog_download, container, false);
			progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
			progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
			cancelButton = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);

			// 强制更新 true/false
			if (upgradeInfo.isForceUpdate()) {
				cancelButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(this);
			}
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 开始下载
		if (apkPath != null) {
			startDownload(downloadUrl, apkDir, apkPath);
		}
	}

	@Override
	public void onClick(View v) {
		// Setting cancelled lets the download thread stop after its current chunk, while the
		// activity closes right away.
		if (v == cancelButton) {
			cancelled = true;
			finishActivity(5);
		}
	}

	/**
	 * 开启新线程下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param dir
	 *            保存后路径
	 * @param filename
	 *            保存后名称
	 */
	public void startDownload(String url, String dir, String filename) {
		// The filename argument receives the full apkPath, and dir is only created by the task if
		// it is missing.
		ApkDownloadTask down = new ApkDownloadTask(this, url, dir, filename);
		new Thread(down).start();
	}

	/**
	 * 安装apk
	 */
	final void installApk() {
		logger.info("install new APK");
		File apkFile = new File(apkPath);
		// Nothing happens if the file was never written, for instance after a failed download.
		if (!apkFile.exists()) {
			return;
		}
		ApkInstallUtil.install(mActivity, apkFile);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.info(data);
		// A cancelled result closes the dialog; RESULT_OK leaves it as it is.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
				finishActivity(5);
				break;
			case Activity.RESULT_OK:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	/**
	 * The same values appear as literals in ApkDownloadTask and DownloadHandlerCallback, so
	 * changing a code means changing both of them.
	 */
	private final int msgProgress = 1;
	private final int msgFinish = 2;
	private final int msgError = 3;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the
	 * fragment; messages sent from the download thread are handled there.
	 */
	Handler handler = new Handler(new DownloadHandlerCallback(this));

}

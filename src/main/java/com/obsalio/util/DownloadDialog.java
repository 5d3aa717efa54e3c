package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obsalio.app.dialog.UpgradeDialog;
import com.obsalio.bean.UpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update flow of SDK7477.checkUpdate: an update prompt; on OK (SdcardCheckClickListener) the
 * apk is downloaded into the download dir under a progress dialog, and the package installer is
 * started for it.
 */
public class DownloadDialog {

    private final Logger logger = Logger.getInstance();

    /** The Activity that asked for the update; the listeners use it as their Context. */
    final Context context;
    private final String downloadDir;
    private final UpdateBean updateInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadDialog(Activity activity, String downloadDir, UpdateBean updateInfo) {
        this.context = activity;
        this.downloadDir = downloadDir;
        this.updateInfo = updateInfo;
    }

    /**
     * Shows the update prompt. cancelable: whether it offers a Cancel button; a forced update
     * never does.
     */
    public void show(boolean cancelable) {
        UpgradeDialog dialog = new UpgradeDialog(context);
        dialog.setVersion(updateInfo.getVersionName());
        dialog.setSize(updateInfo.getFileSize());
        dialog.setUpdateTime(DateUtil.format(updateInfo.getUpdateTime()));
        dialog.setMessage(updateInfo.getUpdateContent());
        dialog.setForceUpdate(updateInfo.isForceUpdate());
        dialog.setOkListener(new SdcardCheckClickListener(this));
        if (cancelable) {
            dialog.setCancelListener(new CancelClickListener(this));
        }
        dialog.show();
    }

    /**
     * Starts the download on a worker thread with a progress dialog. The dialog's Cancel (not
     * offered for a forced update) only hides it; the download goes on and still ends in the
     * installer. Throws when the apk would land outside the download dir or the dir cannot be
     * made.
     */
    void download() throws IOException {
        final File dir = new File(downloadDir);
        final File apk = new File(dir, updateInfo.getFileName());
        // The file name comes from the server: it must not lead out of the download dir.
        if (!apk.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("invalid apk file name: " + updateInfo.getFileName());
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }

        final com.obsalio.app.dialog.DownloadDialog progressDialog =
                new com.obsalio.app.dialog.DownloadDialog(context);
        progressDialog.setHideCancel(updateInfo.isForceUpdate());
        progressDialog.setCancelListener(new DismissClickListener(this));
        progressDialog.show();

        final String url = updateInfo.getDownloadUrl();
        logger.debug("download " + url + " -> " + apk);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, apk, progressDialog);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ApkInstallUtil.install(context, apk);
                        }
                    });
                } catch (final IOException e) {
                    logger.error("download failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtil.show(context, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /** Copies url into file, posting the percentage to the progress dialog as it changes. */
    private void fetch(String url, File file,
                       final com.obsalio.app.dialog.DownloadDialog progressDialog) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long count = 0;
                int shown = -1;
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    count += len;
                    if (length > 0) {
                        final int percent = (int) (count * 100 / length);
                        if (percent != shown) {
                            shown = percent;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                    progressDialog.setProgressText(percent + "%");
                                }
                            });
                        }
                    }
                }
            } finally {
                fos.close();
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}

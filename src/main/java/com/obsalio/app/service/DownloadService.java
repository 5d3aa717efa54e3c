/*
 * Downloads an APK as soon as the service is created and shows its progress in one status-bar
 * notification. onCreate builds a LocalFile from the configured URL, directory and file name and
 * hands it to DownloadTask. The task posts the notification, streams the response to disk on a
 * worker thread, and redraws the notification's RemoteViews for each published percentage. When it
 * finishes, it installs the file or shows a failure toast, then stops the service. The service and
 * the task share the context field, which is re-read on every start command.
 */
package com.obsalio.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.obsalio.api.R;
import com.obsalio.config.ApiConfig;
import com.obsalio.file.LocalFile;
import com.obsalio.util.ApkInstallUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadService extends Service {

    private final Logger logger = Logger.getInstance();

    private Context context;

    private DownloadTask downloadTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getBaseContext();
        LocalFile request = new LocalFile(ApiConfig.getInstance().apkDownloadUrl);
        request.setPath(ApiConfig.getInstance().getDownloadDir(), true);
        request.setName(getString(R.string.sdk7477_gamebox_filename));

        downloadTask = new DownloadTask();
        downloadTask.execute(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is cancelled only if it is still running and not already cancelled.
        // cancel(true) allows the worker thread to be interrupted, and the read loop also checks
        // isCancelled() after each chunk.
        if (downloadTask != null) {
            if (!downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request re-reads the base context that the task uses for notifications,
        // toasts and installation.
        refreshContext();
        return super.onStartCommand(intent, flags, startId);
    }

    public void refreshContext() {
        this.context = getBaseContext();
    }

    private void installApk(File file) {
        logger.debug("install apk");
        ApkInstallUtil.install(context, file);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs one download per service instance. The target file comes from the LocalFile passed to
     * execute and is kept in request, so the install intent can point to it once progress reaches
     * 100.
     */
    class DownloadTask extends AsyncTask<LocalFile, Integer, File> {

        private LocalFile request;

        /**
         * Every notify call uses this id, so each update replaces the same notification instead of
         * adding another.
         */
        private final int notificationId = 1001;

        private RemoteViews remoteViews;

        private NotificationCompat.Builder builder;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. Ongoing makes the notification
            // undismissable while downloading, and only-alert-once keeps later progress updates
            // from replaying the sound.
            builder = new NotificationCompat.Builder(context);

            builder.setTicker(getString(R.string.sdk7477_downloading_gamebox));
            builder.setColor(Color.RED);

            builder.setSmallIcon(R.drawable.sdk7477_ic_gamebox);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(false);
            builder.setDefaults(Notification.DEFAULT_SOUND);

            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.sdk7477_ui_download);

            remoteViews.setImageViewResource(R.id.sdk7477_img_icon, R.drawable.sdk7477_ic_gamebox);
            remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_downloading_gamebox));

            builder.setContent(remoteViews);
            getNotificationManager().notify(notificationId, builder.build());
        }

        @Override
        protected File doInBackground(LocalFile... params) {
            return downloadFile(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Updates can still arrive after cancel() is called; they are dropped so a cancelled
            // download no longer redraws the notification.
            if (isCancelled())
                return;

            int percent = progress[0];
            // At 100 the progress row is hidden and the notification becomes a dismissible install
            // prompt; tapping it launches the install intent for the downloaded file.
            if (percent == 100) {
                remoteViews.setViewVisibility(R.id.sdk7477_ll_container, View.GONE);
                remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_click_install_gamebox));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                builder.setOngoing(false);
                Intent intent = ApkInstallUtil.getInstallIntent(context, request.getFile());
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pi);
            } else {
                // The bar's maximum is fixed at 100, so percent sets its position directly and
                // also shows as text such as 42%.
                remoteViews.setProgressBar(R.id.sdk7477_pb, 100, percent, false);
                remoteViews.setTextViewText(R.id.sdk7477_tv_progress, String.format(Locale.getDefault(), "%d%%", percent));
            }

            getNotificationManager().notify(notificationId, builder.build());
        }

        /**
         * Returns the target file when the read loop ends without an exception. Returns null if
         * the task was cancelled before starting or if any step throws; the exception's message is
         * also shown as a toast.
         */
        protected File downloadFile(LocalFile... params) {
            if (!isCancelled()) {
                request = params[0];
                HttpURLConnection httpConn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(request.getUrl());
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.connect();

                    int contentLength = httpConn.getContentLength();
                    is = httpConn.getInputStream();
                    fos = new FileOutputStream(request.getFile());
                    byte[] bytes = new byte[1024];
                    int total = 0;
                    // progress is computed before the end-of-stream check, so the final read counts too
                    do {
                        int length = is.read(bytes);
                        total += length;
                        // percent is total * 100 / contentLength, truncated. Only even values are
                        // published: with contentLength 4096, a total of 2048 gives 50 and is
                        // published, while 3072 gives 75 and is skipped.
                        int percent = (int) (((float) total / contentLength) * 100);
                        if (percent % 2 == 0) {
                            publishProgress(percent);
                        }
                        if (length <= 0) {
                            break;
                        }
                        fos.write(bytes, 0, length);
                    } while (!request.isTemporary() && !isCancelled());
                    return request.getFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(context, e.getMessage());
                } finally {
                    // Cleanup runs on both success and failure: it closes the output file, then
                    // the input stream, and then disconnects.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            onDownloadFinished(result);
        }

        /**
         * Runs on the main thread with doInBackground's result. Either way the service stops
         * itself, so it lives only for this one download.
         */
        protected void onDownloadFinished(File result) {
            if (result == null) {
                ToastUtil.show(context, R.string.sdk7477_downloadGameboxFail);
            } else {
                installApk(result);
            }
            stopSelf();
        }
    }
}

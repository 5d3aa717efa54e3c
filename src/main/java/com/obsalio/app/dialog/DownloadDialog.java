/*
 * Shows download progress in a dialog with a progress bar, a progress text and an optional cancel
 * view. onCreate reads hideCancel once, so it must be set before the dialog is first shown; when
 * the cancel view is visible its clicks go through DownloadCancelClickListener to cancelListener.
 * setProgress and setProgressText touch views found in onCreate, so they work only after the
 * dialog has been created.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;

// 下载进度弹窗
public class DownloadDialog extends Dialog {
    private Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView cancelView;
    /**
     * Package-private so DownloadCancelClickListener can read it at click time, which lets it be
     * set before or after showing.
     */
    DialogInterface.OnClickListener cancelListener;
    private boolean hideCancel;

    public DownloadDialog(Context context) {
        this(context, R.style.sdk7477_dialog);
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_download);
        progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
        progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
        cancelView = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);
        if (hideCancel) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(new DownloadCancelClickListener(this));
        }
        // Back and outside touches don't close the dialog, so the cancel view, when shown, is the
        // only way for the user to act on it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }
}

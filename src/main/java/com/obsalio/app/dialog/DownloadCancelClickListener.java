/*
 * Forwards a click on DownloadDialog's cancel view to its cancelListener as BUTTON_NEGATIVE; with
 * no listener set the click does nothing, and the dialog is not dismissed here.
 */
package com.obsalio.app.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 下载弹窗取消按钮事件监听
 */
class DownloadCancelClickListener implements View.OnClickListener {
    final DownloadDialog dialog;

    DownloadCancelClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}

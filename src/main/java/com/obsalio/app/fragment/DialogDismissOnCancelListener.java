/*
 * Cancel handler for the loading dialog opened by UserCenterFragment.loadUserInfo; on cancel it
 * only dismisses the dialog and leaves the fragment alone.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * 取消弹窗
 */
class DialogDismissOnCancelListener implements DialogInterface.OnCancelListener {

    final UserCenterFragment fragment;

    DialogDismissOnCancelListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}

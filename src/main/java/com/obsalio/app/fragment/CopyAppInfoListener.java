/*
 * Copy button of the app info dialog: it dismisses the clicked DialogInterface, then copies the
 * message of the WarnDialog held in the field (not the parameter) to the clipboard with the
 * fragment's context.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.util.ClipUtil;

class CopyAppInfoListener implements DialogInterface.OnClickListener {
    final HelpFragment fragment;

    CopyAppInfoListener(HelpFragment fragment, WarnDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    private final WarnDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ClipUtil.copy(fragment.mContext, this.dialog.getMessage());
    }
}

/*
 * Cancel button of the activate-account dialog shown by UserCenterFragment; it only dismisses the
 * dialog and leaves the fragment untouched.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class ActivateAccountCancelListener implements DialogInterface.OnClickListener {

    final UserCenterFragment fragment;

    ActivateAccountCancelListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

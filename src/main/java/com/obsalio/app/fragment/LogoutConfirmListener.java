/*
 * Bound to the continue-switch button of UserCenterFragment's warning dialog: dismisses it, logs
 * out through SDK7477, then finishes the hosting activity.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

import com.obsalio.api.SDK7477;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final UserCenterFragment fragment;

    LogoutConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SDK7477.getInstance().logout(fragment.mContext);
        fragment.finishActivity();
    }

}

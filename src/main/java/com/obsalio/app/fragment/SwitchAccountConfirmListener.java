/*
 * OK button of the switch-account warning dialog: always dismisses it, and only for a tourist
 * account opens LoginSetFragment; registered users just return.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {

    final UserCenterFragment fragment;

    SwitchAccountConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (fragment.getUserInfo().isTourist()) {
            fragment.openLoginSetFragment();
        }
    }

}

/*
 * Confirm button of the activate-account dialog: dismisses it, then has UserCenterFragment swap in
 * LoginSetFragment so the tourist account can be activated.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

/**
 * 激活账号按钮
 */
class ActivateAccountConfirmListener implements DialogInterface.OnClickListener {

    final UserCenterFragment fragment;

    ActivateAccountConfirmListener(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.openLoginSetFragment();
    }

}

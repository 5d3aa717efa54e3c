/*
 * Dismisses the cancelled dialog; the UserInfoFragment passed to the constructor is kept in the
 * final field declared at the end.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class UserInfoCancelListener implements DialogInterface.OnCancelListener {
    UserInfoCancelListener(UserInfoFragment userInfoFragment) {
        fragment = userInfoFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        dialog.dismiss();
    }

    final UserInfoFragment fragment;
}

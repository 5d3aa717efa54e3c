package com.obsalio.app.fragment;

import android.content.DialogInterface;

class LoadingCancelListener3 implements DialogInterface.OnCancelListener {
    LoadingCancelListener3(UserInfoFragment userInfoFragment) {
        owner = userInfoFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        dialog.dismiss();
    }

    final UserInfoFragment owner;
}

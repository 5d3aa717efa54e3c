package com.obsalio.app.fragment;

import android.content.DialogInterface;

class LoadingCancelListener2 implements DialogInterface.OnCancelListener {
    final RegisterFragment owner;

    LoadingCancelListener2(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

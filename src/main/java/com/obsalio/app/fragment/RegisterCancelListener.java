package com.obsalio.app.fragment;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final RegisterFragment owner;

    RegisterCancelListener(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

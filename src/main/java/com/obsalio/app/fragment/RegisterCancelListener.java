/*
 * Dismisses the dialog whenever it is cancelled, keeping the RegisterFragment passed at
 * construction in a final field.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final RegisterFragment fragment;

    RegisterCancelListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

/*
 * Cancel listener for the loading dialog that LoginFragment.sendNetwork shows; cancelling just
 * dismisses that dialog.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final LoginFragment loginFragment;
    LoadingCancelListener(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}

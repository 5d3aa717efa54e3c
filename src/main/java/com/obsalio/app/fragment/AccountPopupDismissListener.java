/*
 * Runs when the account popup closes: it unchecks the drop toggle and nulls the popup field, so
 * the next check opens a new popup.
 */
package com.obsalio.app.fragment;

import android.widget.PopupWindow;

class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
    final LoginFragment loginFragment;
    AccountPopupDismissListener(LoginFragment loginFragment) {
        this.loginFragment=loginFragment;
    }

    @Override
    public void onDismiss() {
        loginFragment.dropCheck.setChecked(false);
        loginFragment.accountPopup=null;
    }
}

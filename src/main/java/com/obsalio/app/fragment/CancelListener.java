/*
 * Dialog button listener that only dismisses the dialog it was clicked on; HelpFragment uses it as
 * the phone-call prompt's cancel action.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final HelpFragment fragment;

    CancelListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

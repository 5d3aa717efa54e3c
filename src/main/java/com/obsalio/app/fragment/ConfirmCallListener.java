/*
 * OK action of the phone-call prompt: it dismisses the dialog, then calls through the fragment,
 * asking for the CALL_PHONE runtime permission first when BuildUtil reports Marshmallow or above.
 */
package com.obsalio.app.fragment;

import android.content.DialogInterface;

import com.obsalio.util.BuildUtil;

class ConfirmCallListener implements DialogInterface.OnClickListener {
    final HelpFragment fragment;

    ConfirmCallListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (BuildUtil.isMarshmallowOrAbove()) {
            fragment.checkCallPermissionAndCall();
        } else {
            fragment.callPhone();
        }
    }
}

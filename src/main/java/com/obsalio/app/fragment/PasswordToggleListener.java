/*
 * Serves as the checked-change listener for two different boxes on the account screen. The eye box
 * switches the password field between plain and masked text. The agreement box enables or disables
 * the submit button of the current mode. A toggle from any other button does nothing.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    PasswordToggleListener(AccountFragment accountFragment) {
        fragment = accountFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null eye box sends every event down this branch, so the password field is touched only
        // when the eye box exists and is the sender.
        if (fragment.eyeCheckBox == null
                || (buttonView != fragment.eyeCheckBox)) {
            if (buttonView == fragment.pactCheckBox) {
                if(!fragment.accountMode){
                    fragment.submitButton.setEnabled(isChecked);
                }else{
                    fragment.unameSubmitButton.setEnabled(isChecked);
                }
                return;
            }
            return;
        }

        if (isChecked) {
            fragment.unamePwdEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            // Cursor stays at the end
            fragment.unamePwdEdit.setSelection(fragment.unamePwdEdit
                    .length());
        } else {
            // otherwise mask the password
            fragment.unamePwdEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            // Cursor stays at the end
            fragment.unamePwdEdit.setSelection(fragment.unamePwdEdit
                    .length());
        }

    }

    final AccountFragment fragment;
}

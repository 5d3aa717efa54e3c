package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    PasswordToggleListener(AccountFragment accountFragment) {
        owner = accountFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.eyeCheckBox == null
                || (buttonView != owner.eyeCheckBox)) {
            if (buttonView == owner.pactCheckBox) {
                if(!owner.accountMode){
                    owner.submitButton .setEnabled(isChecked);
                }else{
                    owner. unameSubmitButton
                            .setEnabled( isChecked);
                }
                return;
            }
            return;
        }

        if (isChecked) {
            owner.unamePwdEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            // Cursor stays at the end
            owner.unamePwdEdit.setSelection(owner.unamePwdEdit
                    .length());
        } else {
            // otherwise mask the password
            owner.unamePwdEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            // Cursor stays at the end
            owner.unamePwdEdit.setSelection(owner.unamePwdEdit
                    .length());
        }

    }

    final AccountFragment owner;
}

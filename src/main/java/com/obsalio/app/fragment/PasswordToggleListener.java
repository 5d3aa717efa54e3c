package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    PasswordToggleListener(ActiveFragment activeFragment) {
        owner = activeFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.eyeBox == null
                || (buttonView != owner.eyeBox)) {
            if (buttonView == owner.agreementBox) {
                if(!owner.altMode){
                    owner.phoneEnterButton .setEnabled(isChecked);
                }else{
                    owner. altEnterButton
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

    final ActiveFragment owner;
}

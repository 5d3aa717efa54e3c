package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class RegisterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterFragment owner;

    RegisterCheckedListener(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == this.owner.eyeCheckBox) {
            if (isChecked) {
                this.owner.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.owner.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            this.owner.passwordEdit.setSelection(this.owner.passwordEdit.length());
        }
        if (compoundButton != this.owner.pactCheckBox) {
            return;
        }
        if (isChecked) {
            this.owner.nextButton.setEnabled(true);
        } else {
            this.owner.nextButton.setEnabled(false);
        }
    }
}

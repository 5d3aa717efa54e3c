/*
 * One listener serves two check boxes on the register form, and it tells them apart by comparing
 * the button with the fragment's fields. The eye box switches the password field between plain and
 * masked text. The agreement box enables the next button only while it is checked.
 */
package com.obsalio.app.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class RegisterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterFragment fragment;

    RegisterCheckedListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == this.fragment.eyeCheckBox) {
            if (isChecked) {
                this.fragment.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                this.fragment.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method changes the field's text display, so the caret is
            // put back after the last character, e.g. at 6 for a 6-character password.
            this.fragment.passwordEdit.setSelection(this.fragment.passwordEdit.length());
        }
        // Any button other than the agreement box stops here, so toggling the eye box never
        // changes whether the next button is enabled.
        if (compoundButton != this.fragment.pactCheckBox) {
            return;
        }
        if (isChecked) {
            this.fragment.nextButton.setEnabled(true);
        } else {
            this.fragment.nextButton.setEnabled(false);
        }
    }
}

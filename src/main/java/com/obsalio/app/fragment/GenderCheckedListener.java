/*
 * Keeps the fragment's gender field in step with the radio group, so a check made by the user, or
 * by code checking a button, decides what a save sends.
 */
package com.obsalio.app.fragment;

import android.widget.RadioGroup;

import com.obsalio.api.R;

class GenderCheckedListener implements
        RadioGroup.OnCheckedChangeListener {
    GenderCheckedListener(UserInfoFragment userInfoFragment) {
        fragment = userInfoFragment;
    }

    /**
     * Stores the selected gender: 1 for male, 2 for female.
     */
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedID) {
        // Any other ID, including -1 when the group is cleared, leaves gender unchanged.
        if (checkedID == R.id.sdk7477_userinfo_male) {
            fragment.gender = 1;
        }
        if (checkedID == R.id.sdk7477_userinfo_female) {
            fragment.gender = 2;
        }
    }

    final UserInfoFragment fragment;
}

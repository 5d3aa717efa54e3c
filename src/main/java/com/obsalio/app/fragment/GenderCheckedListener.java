package com.obsalio.app.fragment;

import android.widget.RadioGroup;

import com.obsalio.api.R;

class GenderCheckedListener implements
        RadioGroup.OnCheckedChangeListener {
    GenderCheckedListener(UserInfoFragment userInfoFragment) {
        owner = userInfoFragment;
    }

    /**
     * Stores the selected gender: 1 for male, 2 for female.
     */
    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedID) {
        if (checkedID == R.id.sdk7477_userinfo_male) {
            owner.gender = 1;
        }
        if (checkedID == R.id.sdk7477_userinfo_female) {
            owner.gender = 2;
        }
    }

    final UserInfoFragment owner;
}

package com.obsalio.app.fragment;

import android.widget.PopupWindow;

class BirthdayDismissListener implements PopupWindow.OnDismissListener {
    BirthdayDismissListener(UserInfoFragment userInfoFragment) {
        owner = userInfoFragment;
    }

    @Override
    public void onDismiss() {
        int year = owner.yearWheel.getCurrentItem() + 1900;
        int month = owner.monthWheel.getCurrentItem() + 1;
        int day = owner. dayWheel.getCurrentItem() + 1;
        owner.birthdayText.setText(new StringBuilder(String.valueOf(year)) .append("-").append(month).append("-").append(day).toString());
        owner.datePopup = null;
    }

    final UserInfoFragment owner;
}

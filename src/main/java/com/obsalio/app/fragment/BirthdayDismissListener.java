/*
 * Writes the birthday picked on the wheels into the fragment's text when the date popup closes.
 */
package com.obsalio.app.fragment;

import android.widget.PopupWindow;

class BirthdayDismissListener implements PopupWindow.OnDismissListener {
    BirthdayDismissListener(UserInfoFragment userInfoFragment) {
        fragment = userInfoFragment;
    }

    @Override
    public void onDismiss() {
        int year = fragment.yearWheel.getCurrentItem() + 1900;
        int month = fragment.monthWheel.getCurrentItem() + 1;
        int day = fragment.dayWheel.getCurrentItem() + 1;
        // Wheel items are zero-based and nothing is zero-padded, so items 90, 2 and 6 become
        // "1990-3-7".
        fragment.birthdayText.setText(year + "-" + month + "-" + day);
        fragment.datePopup = null;
    }

    final UserInfoFragment fragment;
}

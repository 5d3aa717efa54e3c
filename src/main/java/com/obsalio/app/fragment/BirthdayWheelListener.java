package com.obsalio.app.fragment;

import com.obsalio.widget.wheel.WheelListener;
import com.obsalio.widget.wheel.WheelView;

class BirthdayWheelListener implements WheelListener {
    BirthdayWheelListener(UserInfoFragment userInfoFragment) {
        owner = userInfoFragment;
    }

    /**
     * Refreshes the day wheel for the selected year and month.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        int newYear = owner.yearWheel.getCurrentItem() + 1900;
        int newMonth = owner.monthWheel.getCurrentItem() + 1;
        owner.logger.debug(new StringBuilder(String.valueOf(newYear))
                .append(",  ").append(newMonth).toString());
        owner.refreshDays(newYear, newMonth);
    }

    final UserInfoFragment owner;

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}

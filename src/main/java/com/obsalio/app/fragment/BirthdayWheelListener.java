/*
 * Rebuilds the day wheel whenever the year or month wheel stops scrolling, so the number of days
 * follows the chosen month; scroll starts are ignored.
 */
package com.obsalio.app.fragment;

import com.obsalio.widget.wheel.WheelListener;
import com.obsalio.widget.wheel.WheelView;

class BirthdayWheelListener implements WheelListener {
    BirthdayWheelListener(UserInfoFragment userInfoFragment) {
        fragment = userInfoFragment;
    }

    /**
     * Refreshes the day wheel for the selected year and month.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Uses the same index-to-value mapping the picker sets up: year item 0 is 1900, and month
        // item 0 is month 1.
        int newYear = fragment.yearWheel.getCurrentItem() + 1900;
        int newMonth = fragment.monthWheel.getCurrentItem() + 1;
        fragment.logger.debug(newYear + ",  " + newMonth);
        fragment.refreshDays(newYear, newMonth);
    }

    final UserInfoFragment fragment;

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}

/*
 * Counts down for AutoLoginFragment, shows the whole seconds left, and sends a tourist login when
 * time runs out.
 */
package com.obsalio.app.fragment;

import android.os.CountDownTimer;

class LoginCountDownTimer extends CountDownTimer {

    final AutoLoginFragment fragment;

    LoginCountDownTimer(AutoLoginFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 2500 ms left shows "(2s)".
        fragment.tvCountdown.setText("(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        fragment.logger.debug("3S CountDownTimer Finish");
        fragment.requestTouristLogin(fragment.touristUid);
    }
}

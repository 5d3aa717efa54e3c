package com.obsalio.app.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes move events so the pay page does not scroll.
 */
class PayTouchListener implements View.OnTouchListener {
    PayTouchListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    final BaseFragment fragment;
}

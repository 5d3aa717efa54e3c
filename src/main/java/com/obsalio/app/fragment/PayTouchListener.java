package com.obsalio.app.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes move events so the pay page does not scroll.
 */
class PayTouchListener implements View.OnTouchListener {
    PayTouchListener(H5PayFragment h5PayFragment) {
        owner = h5PayFragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    final H5PayFragment owner;
}

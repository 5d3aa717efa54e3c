/*
 * Runs on the Timer's thread and does not touch any view itself; it only sends a
 * HANDLER_TYPE_HIDE_LOGO message.
 */
package com.obsalio.widget;

import android.os.Message;

import java.util.TimerTask;

/**
 * Asks {@link FloatingDraggedView} to hide its logo (handled by {@link FloatLogoHideHandler}).
 */
class AutoHideTimerTask extends TimerTask {

    final FloatingDraggedView draggedView;

    AutoHideTimerTask(FloatingDraggedView draggedView) {
        this.draggedView = draggedView;
    }

    @Override
    public void run() {
        // obtainMessage reuses a pooled Message bound to mTimerHandler.
        Message message = this.draggedView.mTimerHandler.obtainMessage();
        message.what = this.draggedView.HANDLER_TYPE_HIDE_LOGO;
        this.draggedView.mTimerHandler.sendMessage(message);
    }
}

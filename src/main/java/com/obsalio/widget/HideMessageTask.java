package com.obsalio.widget;

import android.os.Message;

import java.util.TimerTask;

class HideMessageTask extends TimerTask {

    final FloatView floatView;
    HideMessageTask(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void run() {
        Message message = this.floatView.mTimerHandler.obtainMessage();
        message.what = this.floatView.HANDLER_TYPE_HIDE_LOGO;
        this.floatView.mTimerHandler.sendMessage(message);
    }
}

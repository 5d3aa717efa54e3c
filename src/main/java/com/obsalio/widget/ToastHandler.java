package com.obsalio.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {

    final FloatView floatView;
    private final String text;
    ToastHandler(FloatView floatView, Looper looper, String text) {
        super(looper);
        this.floatView = floatView;
        this.text = text;
    }

    @Override
    public void handleMessage(Message message) {
        Toast.makeText(this.floatView.mContext, this.text, Toast.LENGTH_SHORT).show();
    }
}

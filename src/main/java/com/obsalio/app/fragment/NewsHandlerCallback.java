/*
 * Finishes the fragment's activity when a message with what 1000 arrives and ignores any other
 * what; every message returns false.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

class NewsHandlerCallback implements Handler.Callback {

    final NewsFragment fragment;

    NewsHandlerCallback(NewsFragment f) {
        fragment = f;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                fragment.finishActivity();
                break;
        }
        return false;
    }
}

/*
 * Passes messages posted to a Handler on to the fragment's callbackListener: codes 1000 and 1001
 * both send callback(2000, ""), and any other code is ignored.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

class FollowUsHandlerCallback implements Handler.Callback {

    final FollowUsFragment fragment;

    FollowUsHandlerCallback(FollowUsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                fragment.callbackListener.callback(2000, "");
                break;

            case 1001:
                fragment.callbackListener.callback(2000, "");
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}

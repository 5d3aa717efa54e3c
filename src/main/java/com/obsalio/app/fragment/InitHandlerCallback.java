/*
 * Counts init messages from the request callbacks and the fragment, logging 1000 at info and 1001
 * at error. It completes start-up when the fragment's counter reaches TOTALITEM. Errors count the
 * same as successes: three successes and one error still finish the activity and call the init
 * listener on the fourth message.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.SDK7477;

class InitHandlerCallback implements Handler.Callback {
	final InitFragment fragment;

	InitHandlerCallback(final InitFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Counted before the switch, so a message with any other what value still advances the
		// count but cannot trigger completion.
		fragment.mCurItem++;
		switch (msg.what) {
			case 1000:
				fragment.mLog.info("SDK7477 init success:" + msg.obj.toString());
				if (fragment.mCurItem == fragment.TOTALITEM) {
					fragment.finishActivity();
					fragment.mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
			case 1001:
				fragment.mLog.error("SDK7477 init error:" + msg.obj.toString());
				if (fragment.mCurItem == fragment.TOTALITEM) {
					fragment.finishActivity();
					fragment.mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
		}
		// Returning false also lets the Handler's own handleMessage run, which a plain Handler
		// leaves empty.
		return false;
	}
}

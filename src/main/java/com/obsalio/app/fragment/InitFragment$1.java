package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.SDK7477;

/**
 * Counts init steps for InitFragment. Once the count hits TOTALITEM, it finishes the activity and
 * calls onInitComplete.
 */
class InitFragment$1 implements Handler.Callback {
	final InitFragment owner;

	InitFragment$1(final InitFragment owner) {
		this.owner = owner;
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The count rises before the switch, so every message counts, even one with another what.
		owner.mCurItem++;
		switch (msg.what) {
			case 1000:
				owner.mLog.info("SDK7477 init success:" + msg.obj.toString());
				if (owner.mCurItem == owner.TOTALITEM) {
					owner.finishActivity();
					owner.mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
			case 1001:
				owner.mLog.error("SDK7477 init error:" + msg.obj.toString());
				if (owner.mCurItem == owner.TOTALITEM) {
					owner.finishActivity();
					owner.mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();
				}
				break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}
}

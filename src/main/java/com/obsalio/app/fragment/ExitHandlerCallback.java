/*
 * Handler callback for ExitFragment that matches no message code: every message falls to default
 * and returns false, so Handler passes it on to its own handleMessage.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

class ExitHandlerCallback implements Handler.Callback {
	final ExitFragment fragment;
	ExitHandlerCallback(ExitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			default: 
				return false;
		}
	}
}

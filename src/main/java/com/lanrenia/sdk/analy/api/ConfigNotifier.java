package com.lanrenia.sdk.analy.api;

/**
 * Told when {@link AnalyAgent#startWithConfigure} has finished: after a failed config check or
 * after the basic statistics were collected.
 */
public interface ConfigNotifier {

	void onFinish(int code, String msg);
}

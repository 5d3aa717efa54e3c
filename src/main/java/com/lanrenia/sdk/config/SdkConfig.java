package com.lanrenia.sdk.config;

/**
 * Settings of the analytics agent.
 */
public class SdkConfig {

	/**
	 * Debug mode: verbose logging
	 */
	public static boolean debug = false;

	/**
	 * Tag of the agent's log lines
	 */
	public static String logTag = "AnalyAgent";

	/**
	 * Name of the manifest meta-data entry that holds the channel id
	 */
	private static final String CHANNEL_KEY = "ANALY_CHANNEL_ID";

	public static String getChannelKey() {
		return CHANNEL_KEY;
	}
}

package com.lanrenia.sdk.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory key/value store for the agent's counters; it lives as long as the process.
 */
public class LevelCache {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	/**
	 * @return the value, or null when the key is absent
	 */
	public static Object get(String key) {
		return CACHE.get(key);
	}

	public static void put(String key, Object value) {
		if (value == null) {
			CACHE.remove(key);
		} else {
			CACHE.put(key, value);
		}
	}

	public static void clear() {
		CACHE.clear();
	}
}

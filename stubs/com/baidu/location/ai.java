// Stand-in for the Baidu location SDK's class `ai`, which BatteryMonitor tells about
// the charging state: bz() when plugged into AC or USB, bB() otherwise. It keeps the last state told.
package com.baidu.location;

class ai {
	private static ai instance;

	/** Whether the last battery broadcast said plugged in. */
	boolean plugged;

	static synchronized ai bA() {
		if (instance == null) {
			instance = new ai();
		}
		return instance;
	}

	void bz() {
		plugged = true;
	}

	void bB() {
		plugged = false;
	}
}

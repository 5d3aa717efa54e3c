/*
 * Tracks the device's charging state through one lazily created instance. registerReceiver
 * attaches the inner receiver for ACTION_BATTERY_CHANGED, and each broadcast rewrites plugged and
 * chargeType, which callers read through isPlugged and getChargeType. The values stay as set by
 * the last broadcast, including after unregisterReceiver detaches the receiver.
 */
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Singleton that listens to battery broadcasts and tracks the charging state.
 **/
class BatteryMonitor {
	private static BatteryMonitor instance;
	private boolean plugged;
	private String chargeType;
	private BatteryReceiver batteryReceiver;

	private BatteryMonitor() {
		plugged = false;
		chargeType = null;
		batteryReceiver = null;
		batteryReceiver = new BatteryReceiver();
	}

	public static BatteryMonitor getInstance() {
		if (instance == null) {
			instance = new BatteryMonitor();
		}
		return instance;
	}

	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (action
						.equals(android.content.Intent.ACTION_BATTERY_CHANGED)) {
					// Reset on every broadcast so that only an AC or USB plug value can set it
					// back to true.
					plugged = false;
					int status = intent.getIntExtra("status", 0);
					int chargePlug = intent.getIntExtra("plugged", 0);
					// The status picks a first code, and the plug switch below may replace it. For
					// example, CHARGING with plug 0 leaves "4", while CHARGING with plug AC ends
					// as "6" with plugged true.
					switch (status) {
					case BatteryManager.BATTERY_STATUS_CHARGING:
						chargeType = "4";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						chargeType = "3";
						break;
					default:
						chargeType = null;
					}
					// the plug state overrides the status-based value
					switch (chargePlug) {
					case BatteryManager.BATTERY_PLUGGED_AC:
						chargeType = "6";
						plugged = true;
						break;
					case BatteryManager.BATTERY_PLUGGED_USB:
						chargeType = "5";
						plugged = true;
						break;
					}
					// Runs after every battery broadcast: bz() when plugged on AC or USB, bB()
					// otherwise.
					if (plugged) {
						ai.bA().bz();
					} else {
						ai.bA().bB();
					}

				}
			} catch (Exception e) {
				// Any exception while handling the broadcast clears chargeType, but plugged keeps
				// whatever value it had reached.
				chargeType = null;
			}
		}

	}

	public String getChargeType() {
		return chargeType;
	}

	/**
	 * Reuses the receiver built by the constructor, or builds a new one after unregisterReceiver
	 * has cleared it.
	 */
	public void registerReceiver() {
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryReceiver();
		}
		f.getServiceContext().registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregisterReceiver() {
		if (batteryReceiver != null) {
			f.getServiceContext().unregisterReceiver(batteryReceiver);
		}
		// Cleared so that the next registerReceiver creates a fresh receiver.
		batteryReceiver = null;
	}

	public boolean isPlugged() {
		return plugged;
	}

}

package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The charging state BatteryMonitor reads from the battery broadcasts it registers for. */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    private static void battery(Application app, int status, int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chargingAndDischargingBroadcastsSetTheChargeState() {
        Application app = RuntimeEnvironment.getApplication();
        f.serviceContext = app;
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        monitor.registerReceiver();

        battery(app, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("5", monitor.getChargeType());
        assertTrue(monitor.isPlugged());
        assertTrue(ai.bA().plugged);

        battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("3", monitor.getChargeType());
        assertFalse(monitor.isPlugged());
        assertFalse(ai.bA().plugged);

        monitor.unregisterReceiver();
    }
}

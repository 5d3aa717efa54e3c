/*
 * Checks the analytics agent's start-up as a host fragment drives it. When permissions are
 * missing, startWithConfigure asks for them through the fragment, and the callback waits until
 * onRequestPermissionsResult arrives with the same request code. Each test starts from cleared
 * MGameReporter events and LevelCache and a fresh FragmentActivity holding a fragment committed at
 * once, so reports and cached levels do not carry over between tests. A successful start stores
 * device ids in shared preferences and reports an init event whose uuid later login and role
 * events reuse. A missing key fails at once, and role info is throttled through the database and
 * flushed on exit.
 */
package com.lanrenia.sdk.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanrenia.sdk.data.LevelCache;
import com.lanrenia.sdk.data.RoleDbManager;
import com.lanrenia.sdk.report.MGameReporter;
import com.obsalio.SdkTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

/** The analytics agent as InitFragment starts it (a support Fragment, request code 6, type 101). */
public class AnalyAgentTest extends SdkTestCase {

    /**
     * Each callback result as the code followed by the message, so a success with code 0 reads
     * "0success".
     */
    private final List<String> finished = new ArrayList<>();
    private FragmentActivity host;
    private Fragment fragment;

    @Before
    public void setUpHost() {
        MGameReporter.events.clear();
        LevelCache.clear();
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added and can ask for permissions.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment before start() runs; a plain commit would leave it
        // unattached until the looper ran.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "analy").commitNow();
    }

    /**
     * Builds the config with request code 6 and the E_7477_MGAME type; the failure test passes an
     * empty tgKey through here.
     */
    private void start(String appId, String tgKey, String channel) {
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(fragment, appId, tgKey, channel,
                AnalyAgent.E_7477_MGAME, 6, true), (code, msg) -> finished.add(code + msg));
    }

    @Test
    public void startAsksForPermissionsThenStoresTheDeviceIdsAndFinishes() {
        // The OAID is handed over before start, which is why it later shows up in the stored prefs
        // and in the login event.
        AnalyAgent.onLauncherCreate(host, "oaid-1");
        start("app1", "tg1", "ch1");
        assertTrue(finished.isEmpty());
        PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // The support library keeps the fragment's request code in the low 16 bits of the
        // activity-level code, so masking with 0xffff recovers 6.
        assertEquals(6, asked.requestCode & 0xffff);
        assertEquals(4, asked.requestedPermissions.length);

        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        AnalyAgent.onRequestPermissionsResult(6, asked.requestedPermissions, granted);

        assertEquals("[0success]", finished.toString());
        SharedPreferences prefs = app().getSharedPreferences("YXKJ_CPS_PREFS", 0);
        String uuid = prefs.getString("YXKJ_DEVICE_UUID", "");
        assertFalse(uuid.isEmpty());
        assertEquals("oaid-1", prefs.getString("YXKJ_DEVICE_OAID", null));
        assertTrue(prefs.contains("YXKJ_DEVICE_ANDROIDID") && prefs.contains("YXKJ_DEVICE_IP"));
        // The init event carries the stored UUID as its second field, which ties the report to the
        // persisted device id.
        assertTrue(MGameReporter.events.get(0).startsWith("init|" + uuid + "|"));
        AnalyAgent.onLogin("u1", "p1");
        // Login reuses the uuid stored at start and the OAID given at launcher create, in the
        // field order shown.
        assertEquals("login|" + uuid + "|u1|p1|oaid-1", MGameReporter.events.get(1));
    }

    @Test
    public void aMissingKeyFinishesWithFailAndReportsNothing() {
        // An empty tgKey fails at once: no permission request is made, and later calls report
        // nothing.
        start("app1", "", "ch1");
        assertEquals("[0fail]", finished.toString());
        assertNull(shadowOf(host).getLastRequestedPermission());
        AnalyAgent.onLogin("u1", "p1");
        assertTrue(MGameReporter.events.isEmpty());
    }

    @Test
    public void roleInfoGoesToTheServerOnceInSixCallsAndExitFlushesTheDatabase() {
        // Granting all four permissions first lets start finish without a permission round trip,
        // so success is already recorded on the next line.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        start("app1", "tg1", "ch1");
        assertEquals("[0success]", finished.toString());
        // Drops the init event so the list holds only role reports.
        MGameReporter.events.clear();

        for (int level = 1; level <= 9; level++) {
            AnalyAgent.setGameRoleInfo("r1", "hero", "s1", "", String.valueOf(level), "srv");
        }
        // The first call reports, the next five wait in the database, the seventh reports again.
        assertEquals("[setRoleInfo|r1|hero|s1|1|srv|, setRoleInfo|r1|hero|s1|7|srv|]",
                MGameReporter.events.toString());

        AnalyAgent.onExitApp("u1", "p1");
        // Exit reports the newest waiting role info (level 9) and empties the database.
        assertEquals("setRoleInfo|r1|hero|s1|9|srv|", MGameReporter.events.get(2));
        assertTrue(MGameReporter.events.get(3).startsWith("logout|"));
        // A null load shows no waiting row is left in the database after the flush.
        assertNull(RoleDbManager.getInstance(app()).load());
    }
}

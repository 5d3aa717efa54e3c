/*
 * Drives SDK7477.init against the local account server through the init screen it starts, checking
 * that onInitComplete fires exactly once whether the server answers, is down, or offers an update.
 * Each test builds a game activity, calls init, waits until the SDK has started an activity,
 * launches it, and runs the looper until the listener count changes. Settings the server returns
 * are read back from SDK7477_PREFS. Update offers appear as an UpgradeDialog, whose buttons choose
 * between the download screen and completion.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obsalio.SdkTestCase;
import com.obsalio.app.dialog.UpgradeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class InitTest extends SdkTestCase {

    @Test
    public void initRunsEveryStepAgainstTheServerAndCompletesOnce() {
        // Non-default server settings, so the saved prefs can only come from this init's answers.
        server().enterMode = 3;
        server().phoneInAble = false;
        server().payFCM = true;
        // The server lives across tests and keeps earlier requests, so only the difference from
        // this count belongs to this init.
        int before = server().requests().size();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] completed = init(game);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity initScreen = launchNext();
        waitFor(() -> completed[0] == 1);
        // settle lets late answers run, so a second onInitComplete would still show up in the
        // count.
        settle();
        assertEquals(1, completed[0]);
        assertTrue(initScreen.isFinishing());
        // A full init makes four requests to the server.
        assertEquals(4, server().requests().size() - before);
        SharedPreferences prefs = app().getSharedPreferences("SDK7477_PREFS", 0);
        assertEquals(3, prefs.getInt("7477_enterMode", -1));
        assertEquals(false, prefs.getBoolean("7477_loginPhone", true));
        assertEquals(true, prefs.getBoolean("7477_forcedIDCard_pay", false));
        assertEquals(APP_ID, prefs.getString("7477_appid", null));
    }

    @Test
    public void withTheServerDownEveryStepFailsAndInitStillCompletesOnce() throws Exception {
        // Stopping the server makes every request fail; finally restarts it because the same
        // server serves every later test.
        server().stop();
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            int[] completed = init(game);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Activity initScreen = launchNext();
            waitFor(() -> completed[0] == 1);
            settle();
            assertEquals(1, completed[0]);
            assertTrue(initScreen.isFinishing());
        } finally {
            server().start();
        }
    }

    @Test
    public void aForcedUpdateShowsTheDialogAndOpensTheDownloadScreen() {
        // A version code far above the app's makes the server offer an update, and forceUpdate
        // marks it as forced.
        server().newestVersionCode = 100000;
        server().forceUpdate = true;
        // Mounted storage lets OK go on to the download screen rather than stopping at a
        // no-SD-card warning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int[] completed = init(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        launchNext();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
        settle();
        Intent download = nextStarted();
        // KEY_POSITION 5 selects the download screen in the intent the SDK started.
        assertEquals(5, download.getIntExtra("KEY_POSITION", -1));
        assertEquals(0, completed[0]); // init completes after the download screen answers
    }

    @Test
    public void anUpdateThePlayerDeclinesLetsInitComplete() {
        server().newestVersionCode = 100000;
        int[] completed = init(Robolectric.buildActivity(Activity.class).setup().get());
        launchNext();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        // Without forceUpdate, cancelling the offer lets init complete and starts no download
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_upinfo_btn_cancel).performClick();
        waitFor(() -> completed[0] == 1);
        assertNull(nextStarted()); // no download screen
    }
}

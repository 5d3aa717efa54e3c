package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obsalio.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends SdkTestCase {

    @Test
    public void initRunsEveryStepAgainstTheServerAndCompletesOnce() {
        server().enterMode = 3;
        server().phoneInAble = false;
        server().payFCM = true;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] completed = init(game);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity initScreen = launchNext();
        waitFor(() -> completed[0] == 1);
        settle();
        assertEquals(1, completed[0]);
        assertTrue(initScreen.isFinishing());
        SharedPreferences prefs = app().getSharedPreferences("SDK7477_PREFS", 0);
        assertEquals(3, prefs.getInt("7477_enterMode", -1));
        assertEquals(false, prefs.getBoolean("7477_loginPhone", true));
        assertEquals(true, prefs.getBoolean("7477_forcedIDCard_pay", false));
        assertEquals(APP_ID, prefs.getString("7477_appid", null));
    }
}

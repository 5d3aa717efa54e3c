package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;

import standin.AccountServer;

/** Logs a player in as a game does, for the tests of the calls that need one. */
public final class Players {

    private static int count;

    private Players() {
    }

    /** A username not yet on the server. */
    public static String newName() {
        return "pl" + (System.currentTimeMillis() % 100000000) + "x" + (count++);
    }

    /**
     * init, then login(): a tourist (name null, enter mode 0), or the username account name (made on
     * the server) typed into the username screen. Returns the game activity once the callback said 2000.
     */
    public static Activity loginAs(AccountServer server, String name) {
        server.enterMode = name == null ? 0 : 2;
        if (name != null) {
            server.addAccount(name, ApiConfig.getInstance().encodeParam("secret1"));
        }
        // The game has the phone-state permission, so no permission screen comes in between.
        shadowOf(SdkTestCase.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = SdkTestCase.initAndWait();
        pause();
        int[] code = {0};
        SDK7477.getInstance().login(game, (c, r) -> code[0] = c);
        SdkTestCase.waitFor(() -> shadowOf(SdkTestCase.app()).peekNextStartedActivity() != null);
        Activity screen = SdkTestCase.launchNext();
        if (name != null) {
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_acn)).setText(name);
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).setText("secret1");
            screen.findViewById(R.id.sdk7477_loginbyname_btn_enter).performClick();
        }
        SdkTestCase.waitFor(() -> code[0] == 2000);
        pause();
        while (SdkTestCase.nextStarted() != null) {
            // what the login itself opened afterwards is not what the calls' tests look at
        }
        return game;
    }

    /** settle(), and past the SDK's 500 ms fast-click window, which runs on the real clock. */
    public static void pause() {
        SdkTestCase.settle();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

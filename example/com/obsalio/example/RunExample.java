package com.obsalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanrenia.sdk.report.MGameReporter;
import com.obsalio.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.AccountServer;

/**
 * Starts the example game under Robolectric, which plays the part of the device: it launches the
 * screens the SDK starts, and a player presses back and then "exit" on the exit screen. The
 * account and pay server is the stand-in on this machine; the game's settings point at it, and the
 * game's manifest declares its analytics channel (meta-data ANALY_CHANNEL_ID).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    /** The screen launched last. */
    private static Activity top;

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer();
        server.enterMode = 0; // the server's config sends new players to the tourist login
        server.start();
        System.setProperty("sdk7477.host", server.hostSetting());
        System.setProperty("sdk7477.seed", "example-seed-16b");
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ANALY_CHANNEL_ID", "example-channel");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // The player has allowed what the analytics agent asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        run(10);
        game.get().onBackPressed();
        run(2);
        top.findViewById(R.id.sdk7477_exit_btn_exit).performClick(); // the player leaves the game
        run(2);
        game.pause().stop().destroy();
        for (AccountServer.Request request : server.requests()) {
            System.out.println("server: " + request.method + " /" + request.path);
        }
        for (String event : MGameReporter.events) {
            System.out.println("analytics: " + event);
        }
        server.stop();
    }

    /** Runs the main looper for about the given seconds, launching what the SDK starts. */
    private static void run(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            launchStarted();
        }
    }

    private static Activity launchStarted() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null) {
            System.out.println("device: " + intent.getAction()); // e.g. a permission request
            return null;
        }
        System.out.println("device: start " + intent.getComponent().getShortClassName()
                + " position " + intent.getIntExtra("KEY_POSITION", -1));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        top = Robolectric.buildActivity(c, intent).setup().get();
        return top;
    }
}

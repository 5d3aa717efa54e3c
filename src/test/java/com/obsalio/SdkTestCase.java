package com.obsalio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.api.InitListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.config.ApiConfig;
import com.obsalio.db.UserDao;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.pay.PayManager;
import com.obsalio.stats.StatsPlugin;
import com.obsalio.util.Util;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.data.RoleDbManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AccountServer;

/**
 * Runs the SDK as a game hosts it: the stand-in account and pay server on this machine, the host
 * and seed settings pointing at it, singletons cleared between tests, and the activities the SDK
 * starts launched the way the system would launch them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static final String APP_ID = "1001";
    protected static final String APP_KEY = "test-app-key";
    private static AccountServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected AccountServer server() {
        return server;
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new AccountServer();
            server.start();
            System.setProperty("sdk7477.host", server.hostSetting());
            System.setProperty("sdk7477.seed", "0123456789abcdef");
            System.setProperty("sdk7477.agreement", server.baseUrl() + "agreement");
        }
        // Server settings back to their defaults; accounts and orders stay, names are unique.
        AccountServer defaults = new AccountServer();
        for (Field f : AccountServer.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.set(server, f.get(defaults));
            }
        }
        for (Class<?> c : new Class<?>[]{SDK7477.class, Util.class, UserDao.class, RetrofitUtils.class,
                StatsPlugin.class, PayManager.class, AnalyAgent.class, RoleDbManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Object zero = f.getType() == boolean.class ? (Object) false
                            : f.getType() == long.class ? (Object) 0L : f.getType() == int.class ? (Object) 0 : null;
                    f.set(null, zero);
                }
            }
        }
        controllers.clear();
        Field instance = ApiConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and the clock) on while the server answers, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // The looper runs at least once, so what a click posted is done before done is asked.
        int i = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (++i < 300 && !done.getAsBoolean());
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets pending work run for a while (requests answered, delayed posts run). */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next activity the SDK started, or null; permission requests are passed over. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent;
    }

    /** Launches an activity the SDK started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes a launched activity down as the system would: paused, stopped and destroyed. */
    protected static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Recreates a launched activity as on a rotation; returns how many fragments it then has added. */
    protected static long fragmentsAfterRecreate(FragmentActivity activity) {
        ActivityController<?> controller = controllers.remove(activity).recreate();
        FragmentActivity again = (FragmentActivity) controller.get();
        controllers.put(again, controller);
        settle();
        return again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.isAdded()).count();
    }

    /** Waits for the next activity the SDK starts and launches it. */
    protected static <T extends Activity> T launchNext() {
        Intent[] next = {null};
        waitFor(() -> next[0] != null || (next[0] = nextStarted()) != null);
        return launch(next[0]);
    }

    /**
     * Util.isFastDoubleClick drops a public call within 500 ms of the last one by the wall clock,
     * which settle() does not move: a player's next call comes later than that.
     */
    protected static void pastClickWindow() {
        settle();
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast (the SDK's tip or success layout, or plain), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView msg = view.findViewById(R.id.sdk7477_toast_tip_msg);
        return (msg != null ? msg : (TextView) view.findViewById(R.id.sdk7477_toast_success_msg)).getText().toString();
    }

    /** The latest dialog is the SDK's loading dialog and it has been taken down. */
    protected static boolean loadingDone() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof LoadingDialog && !dialog.isShowing();
    }

    protected static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /**
     * init, then login() as a game calls it: a tourist (name null, enter mode 0), or the username
     * account name (made on the server with this password) typed into the username screen.
     * Returns the game activity once the callback said 2000; what the login opened afterwards is
     * passed over.
     */
    protected Activity loginAs(String name, String password) {
        server.enterMode = name == null ? 0 : 2;
        if (name != null) {
            server.addAccount(name, ApiConfig.getInstance().encodeParam(password));
        }
        // The game has the phone-state permission, so no permission screen comes in between.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = initAndWait();
        pastClickWindow();
        int[] code = {0};
        SDK7477.getInstance().login(game, (c, r) -> code[0] = c);
        Activity screen = launchNext();
        if (name != null) {
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_acn)).setText(name);
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).setText(password);
            screen.findViewById(R.id.sdk7477_loginbyname_btn_enter).performClick();
        }
        waitFor(() -> code[0] == 2000);
        pastClickWindow();
        while (nextStarted() != null) {
            // the bulletin and stats screens after a login are not what the tests look at
        }
        return game;
    }

    /** SDK7477.init as a game calls it; returns the number of onInitComplete calls so far. */
    protected static int[] init(Activity game) {
        final int[] completed = {0};
        SDK7477.getInstance().init(game, APP_ID, APP_KEY, "tg-key", "android", "tt-app", 1,
                "ks-app", "ks-id", new InitListener() {
                    @Override
                    public void onInitComplete() {
                        completed[0]++;
                    }
                });
        return completed;
    }

    /** init, with the init screen launched and run until onInitComplete. */
    protected static Activity initAndWait() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] completed = init(game);
        launchNext();
        waitFor(() -> completed[0] == 1);
        return game;
    }
}

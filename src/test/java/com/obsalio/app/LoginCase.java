package com.obsalio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.obsalio.SdkTestCase;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;


import java.util.List;
import java.util.Map;

import standin.AccountServer;

/** A game's login call with its callback recorded, and the screens and T_USER read back. */
abstract class LoginCase extends SdkTestCase {

    int code;
    LoginResult result;

    /** A game starting the SDK, with the server's enter mode. */
    Activity start(int enterMode) {
        server().enterMode = enterMode;
        return initAndWait();
    }

    /** The game started again: the SDK's memory cleared, the stored users and prefs kept. */
    Activity restart(int enterMode) throws Exception {
        startServer();
        while (nextStarted() != null) {
            // The last run's screens and requests are gone with it.
        }
        pastClickWindow();
        return start(enterMode);
    }

    /** The parameters of the last request to this path. */
    Map<String, String> lastRequest(String path) {
        List<AccountServer.Request> sent = server().requests();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).path.equals(path)) {
                return sent.get(i).params;
            }
        }
        return null;
    }

    /** Logs in through the username screen (the game's enter mode 2). */
    LoginActivity loginByName(Activity game, String name, String password) {
        LoginActivity screen = login(game);
        type(screen, R.id.sdk7477_loginbyname_acn, name);
        type(screen, R.id.sdk7477_loginbyname_pwd, password);
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        waitFor(() -> code != 0 || toast() != null);
        return screen;
    }

    /** SDK7477.login as a game calls it; launches the screen it opens, or returns null. */
    <T extends Activity> T login(Activity game) {
        pastClickWindow();
        while (nextStarted() != null) {
            // Earlier screens and the stats SDK's permission requests are not this call's.
        }
        code = 0;
        SDK7477.getInstance().login(game, (c, r) -> {
            code = c;
            result = r;
        });
        settle();
        return shadowOf(app()).peekNextStartedActivity() == null ? null : launchNext();
    }

    static Fragment shown(FragmentActivity activity) {
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.sdk7477_fl_container);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The T_USER row of this uid, or null. */
    static ContentValues row(String uid) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("sdk7477.db.yxkj").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT * FROM T_USER WHERE UID=?", new String[]{uid})) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        } finally {
            db.close();
        }
    }
}

package com.obsalio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.api.SDK7477;

import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/** A player logged in through the SDK's own login screens, and the screens opened as a game opens them. */
public abstract class PlayerTestCase extends SdkTestCase {

    /** The game activity; the player is logged in with a username account (or a tourist when name is null). */
    protected Activity game;
    protected String uid;
    private int firstRequest;

    @Before
    public void markRequests() {
        firstRequest = server().requests().size();
    }

    protected Activity logIn(String name, String pwd) {
        game = loginAs(name, pwd);
        uid = SDK7477.getUserInfo().getUid();
        return game;
    }

    /** The next intent the SDK started for this activity class, skipping others (permission requests). */
    protected static Intent started(Class<?> c) {
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            Intent next = nextStarted();
            if (next.getComponent() != null && next.getComponent().getClassName().equals(c.getName())) {
                intent = next;
            }
        }
        return intent;
    }

    /** SDKActivity at a position, started by intent as a game starts it. */
    protected static SDKActivity open(int position) {
        Intent intent = new Intent(app(), SDKActivity.class).putExtra("KEY_POSITION", position);
        SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** A column of the player's T_USER row. */
    protected String column(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("sdk7477.db.yxkj").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT " + name + " FROM T_USER WHERE UID = ?", new String[]{uid})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The last request of this test that the server answered on this path. */
    protected standin.AccountServer.Request last(String path) {
        standin.AccountServer.Request found = null;
        List<standin.AccountServer.Request> all = server().requests();
        for (standin.AccountServer.Request r : all.subList(firstRequest, all.size())) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        settle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

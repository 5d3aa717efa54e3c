/*
 * Checks which login screen SDK7477.login opens, based on the enter mode and the stored users.
 * With no stored user, modes 1 to 3 open LoginSetFragment or LoginFragment. Mode 0 opens the
 * tourist screen, which finishes with success and writes the T_USER row. A login call made while
 * already logged in returns null with code 2001. A stored account with an empty username also
 * opens the enter-mode screen, and recreating that activity keeps a single fragment.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.obsalio.app.fragment.AutoLoginFragment;
import com.obsalio.app.fragment.LoginFragment;
import com.obsalio.app.fragment.LoginSetFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;
import com.obsalio.util.SpUtil;

import org.junit.Test;

public class LoginRoutingTest extends LoginCase {

    @Test
    public void noStoredUserOpensTheEnterModeScreenAndASecondLoginIsRefused() {
        // The server's enter mode decides the first screen; the loop then sets the stored
        // 7477_enterMode pref, and each new login call follows it.
        server().enterMode = 2;
        Activity game = initAndWait();
        assertEquals(LoginFragment.class, shown(login(game)).getClass());
        // The index is the mode: 1 opens LoginSetFragment, while 2 and 3 open LoginFragment. Index
        // 0 is never read, because mode 0 is tested after the loop.
        Class<?>[] screens = {null, LoginSetFragment.class, LoginFragment.class, LoginFragment.class};
        for (int mode = 1; mode < 4; mode++) {
            SpUtil.put(app(), "7477_enterMode", mode);
            LoginActivity screen = login(game);
            assertEquals(screens[mode], shown(screen).getClass());
            // Each screen is finished before the next login call opens another.
            screen.finish();
        }
        // Mode 0: the tourist screen logs in by itself and ends in the callback.
        SpUtil.put(app(), "7477_enterMode", 0);
        LoginActivity tourist = login(game);
        assertEquals(AutoLoginFragment.class, shown(tourist).getClass());
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertTrue(tourist.isFinishing());
        ContentValues row = row(result.getUid());
        assertNotNull(row);
        assertEquals(server().accountByUid(result.getUid()).username, result.getUserName());
        assertEquals(result.getToken(), row.getAsString("ACCESS_TOKEN"));

        // A second login while logged in opens no screen and answers 2001.
        assertNull(login(game));
        assertEquals(2001, code);
    }

    @Test
    public void aStoredAccountWithoutAUsernameOpensTheEnterModeScreenWhichARecreationKeepsSingle() {
        Activity game = start(1);
        UserInfo nameless = new UserInfo();
        nameless.setUid(unique("uid"));
        // An empty username keeps the stored user from being logged in automatically, so mode 1's
        // LoginSetFragment opens instead.
        nameless.setUsername("");
        nameless.setAccountType(1);
        UserDao.peekInstance().saveUser(nameless);
        LoginActivity screen = login(game);
        assertEquals(LoginSetFragment.class, shown(screen).getClass());
        assertEquals(1, fragmentsAfterRecreate(screen));
    }
}

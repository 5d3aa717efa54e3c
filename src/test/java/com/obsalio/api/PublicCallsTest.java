/*
 * Exercises SDK7477's public calls after init or login: showBulletin, playerInfo, exitApp, logout
 * and initApplication. The checks cover the dialogs shown, the screens started, the server
 * requests and the AppLog or GDTAction events. Requests are counted per path from the server's
 * log, so a test can wait for one more answer and then assert that nothing new was shown.
 * Consecutive public calls are spaced with pastClickWindow so none is dropped. Started screens are
 * told apart by the KEY_POSITION extra of their intent.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.bytedance.applog.AppLog;
import com.obsalio.SdkTestCase;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.db.UserDao;
import com.obsalio.util.SpUtil;
import com.obsalio.util.Util;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PublicCallsTest extends SdkTestCase {

    /** The warn dialogs shown so far with this message. */
    private static List<WarnDialog> shown(String message) {
        // Counts every WarnDialog ever shown with this exact message, so the count rises by one
        // per display and stays after the dialog is dismissed.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof WarnDialog && message.equals(((WarnDialog) d).getMessage()))
                .map(d -> (WarnDialog) d).collect(Collectors.toList());
    }

    /** Waits until the server has answered one more request for path than before. */
    private void awaitAsked(String path, int before) {
        // Recounts on each loop until the path has one more request than before; settle then lets
        // the answer's dialogs or toasts appear.
        waitFor(() -> server().requests().stream().filter(r -> r.path.equals(path)).count() > before);
        settle();
    }

    private int asked(String path) {
        return (int) server().requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void bulletinShowsOncePerBulletinRefreshesTheUserAndAsksForTheIdCard() {
        // With loginFCM set, showBulletin also starts the screen with KEY_POSITION 17.
        server().loginFCM = true;
        String name = unique("pl");
        Activity game = loginAs(name, "secret1");
        // The phone changes on the server after login, so finding it on the local user proves that
        // showBulletin refreshed the user.
        server().account(name).phone = "13800138000";
        String text = server().bulletinDescription;
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> shown(text).size() == 1 && shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(17, nextStarted().getIntExtra("KEY_POSITION", -1));
        assertEquals("13800138000", UserDao.peekInstance().getLastLoggedInUser().getPhone());
        WarnDialog bulletin = shown(text).get(0);
        // Clicking the row ticks the box; this is the don't-show-again choice that the later calls
        // honour.
        bulletin.findViewById(R.id.sdk7477_warn_cbox_ll).performClick();
        assertTrue(((CheckBox) bulletin.findViewById(R.id.sdk7477_warn_cbox)).isChecked());
        bulletin.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        assertFalse(bulletin.isShowing());

        // The same bulletin again: not shown once "don't show again" is ticked.
        int before = asked("");
        // Requests with an empty path are the ones each showBulletin makes, counted to know when
        // its answer has arrived.
        SDK7477.getInstance().showBulletin(game);
        awaitAsked("", before);
        assertEquals(1, shown(text).size());
        // A new bulletin whose window has ended: not shown.
        server().bulletinAddTime -= 3600;
        server().bulletinEndTime = System.currentTimeMillis() / 1000 - 60;
        pastClickWindow();
        SDK7477.getInstance().showBulletin(game);
        awaitAsked("", before + 1);
        assertEquals(1, shown(text).size());
        // A new bulletin inside its window: shown, the earlier tick notwithstanding.
        server().bulletinAddTime -= 60;
        server().bulletinEndTime = System.currentTimeMillis() / 1000 + 3600;
        pastClickWindow();
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> shown(text).size() == 2);
    }

    @Test
    public void bulletinBeforeALoginShowsWithoutAUserRefresh() {
        Activity game = initAndWait();
        // members/index is counted before and after, so an unchanged count shows that no user
        // refresh happens without a login.
        int before = asked("members/index");
        pastClickWindow();
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> shown(server().bulletinDescription).size() == 1);
        assertEquals(before, asked("members/index"));
    }

    @Test
    public void playerInfoReportsTheRoleAndTipsAboutThePhoneOncePerQuietPeriod() {
        Activity game = loginAs(unique("pl"), "secret1");
        String uid = SDK7477.getUserInfo().getUid();
        String tip = game.getString(R.string.sdk7477_tips_bind_phone);
        SDK7477.getInstance().setGameServerID("s9");
        int before = asked("members/index");
        // Reports game_role_info to AppLog with the uid, the server id set just before, and this
        // role name.
        SDK7477.getInstance().playerInfo(game, "12", 3400);
        waitFor(() -> AppLog.events.stream().anyMatch(e -> e.startsWith("onEventV3|game_role_info|")
                && e.contains(uid) && e.contains("\"game_server_id\":\"s9\"") && e.contains("\"game_role_name\":\"12\"")));
        awaitAsked("members/index", before);
        assertEquals("init starts a quiet period", 0, shown(tip).size());

        // Half an hour after init.
        SpUtil.putLong(game, "7477_tsSafetyTips", System.currentTimeMillis() - 31 * 60 * 1000L);
        // Backdating 7477_tsSafetyTips to 31 minutes ago, one past the half hour, ends the quiet
        // period, so this call shows the bind-phone tip.
        SDK7477.getInstance().playerInfo(game, "13", 3500);
        waitFor(() -> shown(tip).size() == 1);
        shown(tip).get(0).findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        // OK on the tip starts the screen with KEY_POSITION 16.
        assertEquals(16, nextStarted().getIntExtra("KEY_POSITION", -1));

        SDK7477.getInstance().playerInfo(game, "14", 3600);
        // Each playerInfo asks members/index once, so before + 2 waits for this third call's
        // answer before checking that no second tip appeared.
        awaitAsked("members/index", before + 2);
        assertEquals(1, shown(tip).size());
    }

    @Test
    public void playerInfoAsksATouristToActivateAndNeedsALogin() {
        // A null name logs in as a tourist, whose tip is to activate the account rather than to
        // bind a phone.
        Activity game = loginAs(null, "secret1");
        String tip = game.getString(R.string.sdk7477_tips_active_account);
        SpUtil.putLong(game, "7477_tsSafetyTips", System.currentTimeMillis() - 31 * 60 * 1000L);
        SDK7477.getInstance().playerInfo(game, "1", 10);
        waitFor(() -> shown(tip).size() == 1);
        shown(tip).get(0).findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        Intent activate = nextStarted();
        assertEquals(2, activate.getIntExtra("KEY_POSITION", -1));
        // The activate screen is position 2, with KEY_FMT_EXTRAS set to true.
        assertTrue(activate.getBooleanExtra("KEY_FMT_EXTRAS", false));

        SDK7477.getInstance().logout(game);
        int before = server().requests().size();
        // After logout, playerInfo only toasts the not-logged-in text and sends no request, as the
        // unchanged request count shows.
        SDK7477.getInstance().playerInfo(game, "2", 20);
        settle();
        assertEquals(game.getString(R.string.sdk7477_not_login), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server().requests().size());
    }

    @Test
    public void exitAppOpensTheExitScreenAndAnswersOnce() {
        Activity game = loginAs(null, "secret1");
        String uid = SDK7477.getUserInfo().getUid();
        List<Integer> codes = new ArrayList<>();
        SDK7477.getInstance().exitApp(game, (c, r) -> codes.add(c));
        settle();
        Intent intent = nextStarted();
        assertEquals(4, intent.getIntExtra("KEY_POSITION", -1));
        Activity exit = launch(intent);
        // Continue answers 2002 and keeps the session; Exit later answers 2000, ends the session
        // and reports exit to AppLog.
        exit.findViewById(R.id.sdk7477_exit_btn_continue).performClick();
        settle();
        assertEquals("[2002]", codes.toString());
        assertTrue(exit.isFinishing());
        assertTrue(Util.isLogined());

        pastClickWindow();
        SDK7477.getInstance().exitApp(game, (c, r) -> codes.add(c));
        settle();
        exit = launchNext();
        exit.findViewById(R.id.sdk7477_exit_btn_exit).performClick();
        settle();
        assertEquals("[2002, 2000]", codes.toString());
        assertTrue(exit.isFinishing());
        assertFalse(Util.isLogined());
        waitFor(() -> AppLog.events.stream().anyMatch(e -> e.startsWith("onEventV3|exit|") && e.contains(uid)));

        pastClickWindow();
        try {
            // A null listener throws NullPointerException instead of being ignored.
            SDK7477.getInstance().exitApp(game, null);
            throw new AssertionError("a null listener must be refused");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginOpensTheLoginScreen() {
        List<String> heard = new ArrayList<>();
        // The listener is set before login and stays in place, so it hears both logout calls.
        SDK7477.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                heard.add("success");
            }

            @Override
            public void onLogoutError(String message) {
                heard.add("error " + message);
            }
        });
        Activity game = loginAs(unique("pl"), "secret1");
        String uid = SDK7477.getUserInfo().getUid();
        // resume shows the float view for a logged-in user; logout hides it again.
        SDK7477.getInstance().resume(game);
        settle();
        assertEquals(View.VISIBLE, SDK7477.getInstance().mFloatView.getVisibility());
        SDK7477.getInstance().logout(game);
        assertEquals("[success]", heard.toString());
        assertFalse(Util.isLogined());
        assertEquals(View.GONE, SDK7477.getInstance().mFloatView.getVisibility());
        waitFor(() -> AppLog.events.stream().anyMatch(e -> e.startsWith("onEventV3|logout|") && e.contains(uid)));

        pastClickWindow();
        SDK7477.getInstance().logout(game);
        // A second logout with no session reports onLogoutError with the not-login string.
        assertEquals("[success, error " + game.getString(R.string.sdk7477_not_login) + "]", heard.toString());

        pastClickWindow();
        SDK7477.getInstance().login(game, (c, r) -> heard.add("login " + c));
        settle();
        Activity screen = launchNext();
        settle();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.sdk7477_loginbyname_btn_enter));
        // Only the two logout results are recorded: the login listener stays silent while the
        // login screen waits for input.
        assertEquals(2, heard.size());
    }

    @Test
    public void initApplicationStartsGdtAndItsKeysAreReadAfterInit() {
        // initApplication starts GDT at once, and its set id and key are read back after init.
        SDK7477.getInstance().initApplication(app(), "set-7", "secret-7");
        assertTrue(GDTAction.events.stream().anyMatch(e -> e.startsWith("init|set-7|secret-7|")));
        initAndWait();
        assertEquals("set-7", SDK7477.getInstance().getGDTUserActionSetId(app()));
        assertEquals("secret-7", SDK7477.getInstance().getGDTAppSecretKey(app()));
    }
}

/*
 * Covers the help, follow-us, web-page and account-switch screens of SDKActivity for a logged-in
 * player. The help test checks what the QQ and WeChat taps copy to the clipboard. It also checks
 * the call intent after the permission grant and the dialog's OK, and that a recreated help screen
 * holds one fragment. The switch test stores two accounts by logging in twice, then works through
 * the swipe menu. Deleting the account in use is refused, and using the other account reopens the
 * login screen with its name. A row's own delete button removes only that row's account.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.db.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreScreensTest extends PlayerTestCase {

    /**
     * Reads the text of the first item on the clipboard; if nothing was copied, getPrimaryClip is
     * null and this throws.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void helpCallsAndCopiesQqAndWechat() {
        logIn(unique("hp"), "secret1");
        SDKActivity help = open(SDKActivity.HELP);
        click(help, R.id.sdk7477_cusmser_ll_qq);
        // The QQ tap copies the number shown on screen, and the WeChat tap copies the
        // sdk7477_wechat_id string.
        assertEquals(text(help, R.id.sdk7477_cusmser_tv_qq), clip());
        click(help, R.id.sdk7477_cusmser_ll_wechat);
        assertEquals(help.getString(R.string.sdk7477_wechat_id), clip());
        assertEquals(help.getString(R.string.sdk7477_copy_to_clipboard), toast());

        // CALL_PHONE is granted first, so that after the dialog's OK the call intent is started
        // with the number shown on screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(help, R.id.sdk7477_cusmser_ll_callphone);
        ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(help, R.id.sdk7477_cusmser_tv_callphone), call.getDataString());

        // Recreated (a rotation): one help screen, not two stacked.
        SDKActivity again = launch(new Intent(app(), SDKActivity.class).putExtra("KEY_POSITION", SDKActivity.HELP));
        // fragmentsAfterRecreate recreates the activity and counts its fragments; one means the
        // restored help fragment was not added a second time.
        assertEquals(1, fragmentsAfterRecreate(again));
    }

    @Test
    public void followUsAndAWebPageOpenByIntent() {
        logIn(unique("wb"), "secret1");
        SDKActivity follow = open(SDKActivity.FOLLOWUS);
        assertEquals(follow.getString(R.string.sdk7477_follow), text(follow, R.id.sdk7477_title_tv));
        click(follow, R.id.sdk7477_header_close);
        assertTrue(follow.isFinishing());

        String url = server().baseUrl() + "pay/order?orderId=none";
        Intent intent = new Intent(app(), SDKActivity.class).putExtra("KEY_POSITION", SDKActivity.HTMLWEB)
                .putExtra("KEY_FMT_EXTRAS", url);
        // The URL travels in KEY_FMT_EXTRAS with position HTMLWEB; setup runs the activity through
        // its start-up, so the WebView has loaded the URL with JavaScript on.
        SDKActivity web = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.sdk7477_html_wv);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void switchListUsesAStoredAccountAndARowsDeleteRemovesThatRow() {
        String before = unique("sa");
        String now = unique("sb");
        Activity game = logIn(before, "secret1");
        // Keeps the first account's uid for the checks after switching back.
        String beforeUid = uid;
        // The game logs out and the player logs in with another account on the login screen.
        SDK7477.getInstance().logout(game);
        settle();
        pastClickWindow();
        // One-element arrays hold what the callback writes, because a lambda cannot assign local
        // variables.
        int[] code = {0};
        String[] loggedIn = {null};
        SDK7477.getInstance().login(game, (c, result) -> {
            code[0] = c;
            loggedIn[0] = result.getUid();
        });
        Activity login = launch(started(LoginActivity.class));
        // The two clear buttons empty the username and password fields before the second account
        // is typed in.
        login.findViewById(R.id.sdk7477_loginbyname_deleteacn).performClick();
        login.findViewById(R.id.sdk7477_loginbyname_deletepwd).performClick();
        server().addAccount(now, ApiConfig.getInstance().encodeParam("secret2"));
        ((TextView) login.findViewById(R.id.sdk7477_loginbyname_acn)).setText(now);
        ((TextView) login.findViewById(R.id.sdk7477_loginbyname_pwd)).setText("secret2");
        login.findViewById(R.id.sdk7477_loginbyname_btn_enter).performClick();
        waitFor(() -> code[0] == 2000);
        settle();

        SDKActivity list = open(SDKActivity.SWITCHACN);
        ListView rows = list.findViewById(R.id.sdk7477_switchacn_lv_swipe);
        // Both accounts are stored now, so the list has two rows; row 0 is the account in use,
        // whose delete is refused.
        assertEquals(2, rows.getAdapter().getCount());
        menuItem(rows, 0, 1).performClick(); // delete the account in use: refused
        assertEquals(2, UserDao.peekInstance().getAllUsers().size());
        // Using row 1 finishes the list and starts the login screen with that account's name
        // filled in; submitting it logs the first account in again.
        menuItem(rows, 1, 0).performClick(); // use the earlier account
        assertTrue(list.isFinishing());
        Activity again = launch(started(LoginActivity.class));
        assertEquals(before, text(again, R.id.sdk7477_loginbyname_acn));
        code[0] = 0;
        again.findViewById(R.id.sdk7477_loginbyname_btn_enter).performClick();
        waitFor(() -> code[0] == 2000);
        assertEquals(beforeUid, loggedIn[0]);
        settle();

        SDKActivity list2 = open(SDKActivity.SWITCHACN);
        ListView rows2 = list2.findViewById(R.id.sdk7477_switchacn_lv_swipe);
        // The other row's own delete removes that row's account, not the one in use.
        ((ViewGroup) rows2.getAdapter().getView(1, null, rows2)).findViewById(R.id.sdk7477_switchacn_item_delete)
                .performClick();
        // One row and one stored user remain, and the one left is the first account, which is in
        // use after the switch.
        assertEquals(1, rows2.getAdapter().getCount());
        assertEquals(1, UserDao.peekInstance().getAllUsers().size());
        assertEquals(beforeUid, UserDao.peekInstance().getAllUsers().get(0).getUid());
    }

    /** The swipe menu item (0 use, 1 delete) of a row. */
    private static android.view.View menuItem(ListView rows, int position, int index) {
        ViewGroup row = (ViewGroup) rows.getAdapter().getView(position, null, rows);
        // The swipe menu is the row's second child view, and its children are the menu items in
        // order; a change to the row layout breaks this lookup.
        return ((ViewGroup) row.getChildAt(1)).getChildAt(index);
    }
}

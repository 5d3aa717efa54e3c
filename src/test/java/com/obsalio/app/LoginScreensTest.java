/*
 * Exercises each login path through the LoginActivity screens against the test account server,
 * reading outcomes from the code and result fields that LoginCase's callback fills. On restart,
 * auto login reuses a stored token. If the token is refused, it logs in once with the stored
 * pr_info and stores the new token. If either request fails, it falls back to the username screen.
 * Username login covers empty and wrong input, an HTTP error, and the saved-accounts drop-down
 * with its delete and pick. Phone login covers the code countdown, the agreement checkbox and a
 * wrong code, and the tourist and device logins check the stored account type.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.AutoLoginFragment;
import com.obsalio.config.ApiConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserDao;
import com.bytedance.applog.GameReportHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AccountServer;

public class LoginScreensTest extends LoginCase {

    @Test
    public void autoLoginChecksTheStoredTokenAndLogsInAgainWhenItIsRefused() throws Exception {
        // The account is created on the server with the encoded password and logged in by name, so
        // a user and a token are stored before the restarts.
        String name = unique("auto");
        server().addAccount(name, ApiConfig.getInstance().encodeParam("secret1"));
        loginByName(start(2), name, "secret1");
        assertEquals(2000, code);
        String uid = result.getUid();
        String token = result.getToken();

        // Next start: the stored token is accepted.
        LoginActivity screen = login(restart(2));
        assertEquals(AutoLoginFragment.class, shown(screen).getClass());
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(uid, result.getUid());
        assertEquals(token, result.getToken());
        assertTrue(screen.isFinishing());

        // The token has expired: one login with the stored pr_info, and the new token is stored.
        ContentValues expired = new ContentValues();
        expired.put("ACCESS_TOKEN", "expired");
        // Overwriting the stored token with a value the server never issued sends auto login down
        // the refused-token path.
        UserDao.peekInstance().updateUser(uid, expired);
        // Requests before this index belong to earlier logins; the sublist below holds only this
        // login's requests.
        int before = server().requests().size();
        screen = login(restart(2));
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(uid, result.getUid());
        assertNotEquals(token, result.getToken());
        assertEquals(result.getToken(), row(uid).getAsString("ACCESS_TOKEN"));
        List<AccountServer.Request> sent = server().requests().subList(before, server().requests().size());
        long logins = sent.stream().filter(r -> r.path.equals("index/login")).count();
        // Exactly one login request, and it carries the pr_info the server holds for the account.
        assertEquals(1, logins);
        assertTrue(sent.stream().anyMatch(r -> r.path.equals("index/login")
                && r.params.get("pr_info").equals(server().account(name).prInfo)));

        // An HTTP error on the token check, or on the login after a refused token: the login screen opens.
        for (String failing : new String[]{"members/checkLoginToken", "index/login"}) {
            UserDao.peekInstance().updateUser(uid, expired);
            Activity game = restart(2);
            server().errorPath = failing;
            LoginActivity failed = login(game);
            waitFor(() -> failed.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
            assertEquals(0, code);
        }
    }

    @Test
    public void usernameLoginRefusesAWrongPasswordAndOffersTheSavedAccounts() {
        Activity game = start(2);
        String name = unique("name");
        String encoded = ApiConfig.getInstance().encodeParam("secret1");
        server().addAccount(name, encoded);

        LoginActivity screen = login(game);
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        assertEquals(app().getString(R.string.sdk7477_no_username_warning), toast());
        // Submitting the empty form shows the missing-username toast; the reset clears it so later
        // toast checks see only new toasts.
        ShadowToast.reset();
        screen.finish();
        screen = loginByName(game, name, "wrong1");
        // A wrong password clears the password field, sends no callback and keeps the screen open.
        assertEquals("密码错误", toast());
        assertEquals("", ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).getText().toString());
        assertEquals(0, code);
        assertFalse(screen.isFinishing());

        // An HTTP error answer fails the login; the screen stays for another try.
        type(screen, R.id.sdk7477_loginbyname_pwd, "secret1");
        // An error answer gives code 2001 while the screen stays open. code is set back to 0
        // afterwards, so the next wait only ends on the retry's answer.
        server().errorPath = "index/login";
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        waitFor(() -> code != 0);
        assertEquals(2001, code);
        assertFalse(screen.isFinishing());
        server().errorPath = null;
        code = 0;
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(server().account(name).uid, result.getUid());
        assertTrue(screen.isFinishing());
        ContentValues row = row(result.getUid());
        // Success stores a username row (type 1) holding the encoded password, and records a
        // successful login event in the report helper's event list.
        assertEquals(1, (int) row.getAsInteger("ACCOUNT_TYPE"));
        assertEquals(encoded, row.getAsString("PRINFO"));
        assertTrue(GameReportHelper.events.contains("onEventLogin|login|true"));

        // Three more accounts saved on this device; after a logout the drop-down lists three.
        String[] others = new String[3];
        // Each extra account is created on the server and saved as a T_USER row under the server's
        // uid, so picking it later can log it in.
        for (int i = 0; i < 3; i++) {
            others[i] = unique("more");
            UserInfo saved = new UserInfo();
            saved.setUid(server().addAccount(others[i], encoded).uid);
            saved.setUsername(others[i]);
            saved.setPrinfo(encoded);
            saved.setAccountType(1);
            UserDao.peekInstance().saveUser(saved);
        }
        pastClickWindow();
        // After logout, the next login call opens the username screen again.
        SDK7477.getInstance().logout(game);
        screen = login(game);
        ((CheckBox) screen.findViewById(R.id.sdk7477_loginbyname_drop)).setChecked(true);
        // Checking the drop-down box opens the saved-accounts popup; the popup is the latest one
        // the test framework recorded.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.sdk7477_acnspop_list);
        assertEquals(3, list.getAdapter().getCount());
        UserInfo deleted = (UserInfo) list.getAdapter().getItem(0);
        // A row's delete removes that user's T_USER row and drops the entry from the list straight
        // away.
        list.getAdapter().getView(0, null, list).findViewById(R.id.sdk7477_itemacns_ll_delete).performClick();
        assertNull(row(deleted.getUid()));
        assertEquals(2, list.getAdapter().getCount());
        UserInfo picked = (UserInfo) list.getAdapter().getItem(1);
        // Picking an entry fills the username field, so the submit must log in that saved
        // account's uid.
        list.performItemClick(null, 1, 1);
        assertEquals(picked.getUsername(),
                ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_acn)).getText().toString());
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(picked.getUid(), result.getUid());
    }

    @Test
    public void phoneLoginSendsACodeWithACountdownAndRefusesAWrongCode() {
        LoginActivity screen = login(start(3));
        // Same 11-digit scheme as the activation test, with the prefix 139: eight digits taken
        // from nanoTime, leading zeros kept.
        String phone = "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
        Button send = screen.findViewById(R.id.sdk7477_loginbyphone_sms);
        Button enter = screen.findViewById(R.id.sdk7477_loginbyphone_btn_enter);
        send.performClick();
        // Send without a number shows the missing-phone toast and does not start the countdown.
        assertEquals(app().getString(R.string.sdk7477_no_phone_num_warning), toast());

        type(screen, R.id.sdk7477_loginbyphone_acn, phone);
        send.performClick();
        waitFor(() -> server().lastSmsCode(phone) != null);
        // After a send, the button is disabled and its text counts down as digits followed by s.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+s"));

        CheckBox pact = screen.findViewById(R.id.sdk7477_pact_cbox);
        // The login button follows the agreement box: disabled while it is unchecked, enabled
        // again once it is checked.
        pact.setChecked(false);
        assertFalse(enter.isEnabled());
        pact.setChecked(true);
        assertTrue(enter.isEnabled());

        String right = server().lastSmsCode(phone);
        // Types a code that is sure to differ from the sent one, as in the activation test.
        type(screen, R.id.sdk7477_loginbyphone_pwd, right.equals("000000") ? "111111" : "000000");
        enter.performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(0, code);
        // A refused code ends the countdown early and the send button is enabled again.
        assertTrue(send.isEnabled());

        type(screen, R.id.sdk7477_loginbyphone_pwd, right);
        enter.performClick();
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertTrue(screen.isFinishing());
        ContentValues row = row(result.getUid());
        // Phone login stores ACCOUNT_TYPE 3, PHONE_TYPE 1 and the number in the local row.
        assertEquals(3, (int) row.getAsInteger("ACCOUNT_TYPE"));
        assertEquals(1, (int) row.getAsInteger("PHONE_TYPE"));
        assertEquals(phone, row.getAsString("PHONE"));
        assertEquals(server().accountByUid(result.getUid()).username, result.getUserName());
    }

    @Test
    public void touristLoginMakesATouristAndTheNextTouristLoginReusesIt() {
        Activity game = start(1);
        LoginActivity screen = login(game);
        // Enter mode 1 opens the choice screen; its button 0 is the tourist login.
        click(screen, R.id.sdk7477_loginset_btn_0);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        String uid = result.getUid();
        // Tourist rows have ACCOUNT_TYPE 2, matching the server's tourist type.
        assertEquals(2, (int) row(uid).getAsInteger("ACCOUNT_TYPE"));
        assertEquals(AccountServer.TYPE_TOURIST, server().accountByUid(uid).accountType);

        pastClickWindow();
        SDK7477.getInstance().logout(game);
        screen = login(game);
        click(screen, R.id.sdk7477_loginset_btn_0);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(uid, result.getUid());
        List<AccountServer.Request> sent = server().requests();
        // The second tourist login sends the stored uid as uid_trial in its last request, and the
        // same account comes back.
        assertEquals(uid, sent.get(sent.size() - 1).params.get("uid_trial"));
    }

    @Test
    public void deviceLoginAsksForThePhoneStateAndLogsInTheDeviceAccount() throws Exception {
        Activity game = start(1);
        pastClickWindow();
        // A game opens the device login by the public position, with its login listener.
        SDK7477.mLoginResultListener = (c, r) -> {
            code = c;
            result = r;
        };
        LoginActivity screen = launch(new Intent(game, LoginActivity.class)
                .putExtra("KEY_CANCELABLE", false).putExtra("KEY_POSITION", LoginActivity.DEVICE));
        assertEquals(LoginActivity.DEVICE, screen.getIntent().getIntExtra("KEY_POSITION", -1));
        // The system's answer to the screen's READ_PHONE_STATE request reaches its fragment.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The fragment gets the permission answer directly, once for a denial and once for a
        // grant.
        AutoLoginFragment fragment = (AutoLoginFragment) shown(screen);
        String[] asked = {Manifest.permission.READ_PHONE_STATE};
        // Denied: the callback gets 2001 with the no-permission message.
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(2001, code);
        assertEquals(app().getString(R.string.sdk7477_device_not_permissions), result.getMsg());

        // Granted: a device account logs in. Its server pr_info equals ApiConfig's encoded key,
        // and its row has type 2, like a tourist's.
        fragment.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> code == 2000);
        AccountServer.Account device = server().accountByUid(result.getUid());
        assertEquals(ApiConfig.getInstance().getEncodedKey(), device.prInfo);
        assertEquals(2, (int) row(result.getUid()).getAsInteger("ACCOUNT_TYPE"));
        assertTrue(screen.isFinishing());
        // The device login event is waited for instead of asserted at once.
        waitFor(() -> GameReportHelper.events.contains("onEventLogin|device_login|true"));
    }
}

/*
 * Checks the user-centre screen of SDKActivity for a username account and for a tourist: what it
 * shows from the server's members/index answer, what it writes into the local T_USER row, and
 * where its buttons lead. Logout and password change are judged by a LogoutListener that counts
 * onLogoutSuccess calls in loggedOut, and by Util.isLogined(). listenForLogout must be called
 * before the action that should log the player out, or that logout is not counted.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obsalio.api.LogoutListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserCenterTest extends PlayerTestCase {

    /**
     * Counts onLogoutSuccess calls; JUnit makes a new instance for each test, so every test starts
     * at 0.
     */
    private final int[] loggedOut = {0};

    private void listenForLogout() {
        SDK7477.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                loggedOut[0]++;
            }

            @Override
            public void onLogoutError(String message) {
            }
        });
    }

    @Test
    public void showsTheServersRemarksStoresThemAndOpensSafetyScreensAndLogout() {
        String name = unique("uc");
        logIn(name, "secret1");
        server().account(name).phone = "13800001111"; // bound on another device
        // Both values are set after login, so only the screen's fetch can put them in the local
        // row.
        server().account(name).idCard = "110101199003071234";
        SDKActivity centre = open(SDKActivity.USERCENTER);
        // Waiting on PHONE means the members/index answer has been stored locally.
        waitFor(() -> "13800001111".equals(column("PHONE")));
        assertEquals("1", column("PHONE_TYPE"));
        assertEquals("110101199003071234", column("IDCARD"));
        assertEquals(name, last("members/index").params.get("username"));
        assertNotNull(last("members/index").params.get("ts"));
        assertEquals(name, text(centre, R.id.sdk7477_userct_account_remark));
        // For a username account with a bound phone, both secondary remarks stay empty; for a
        // tourist they are filled.
        assertEquals("", text(centre, R.id.sdk7477_userct_account_remark2));
        assertEquals("", text(centre, R.id.sdk7477_userct_safety_remark2));

        click(centre, R.id.sdk7477_userct_safety);
        assertNotNull(centre.getSupportFragmentManager().findFragmentByTag("SafetyFragment"));
        click(centre, R.id.sdk7477_safety_bindphone);
        // started() skips intents for other classes until it finds an SDKActivity one.
        assertEquals(SDKActivity.BINDPHONE, started(SDKActivity.class).getIntExtra("KEY_POSITION", -1));
        click(centre, R.id.sdk7477_safety_idcard);
        assertEquals(SDKActivity.IDCARD, started(SDKActivity.class).getIntExtra("KEY_POSITION", -1));

        // The logout dialog: "continue switch" logs the player out and the game hears it.
        listenForLogout();
        // A second screen is opened after the listener is set, so the logout it triggers is
        // counted.
        SDKActivity again = open(SDKActivity.USERCENTER);
        click(again, R.id.sdk7477_userct_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.sdk7477_continue_switch),
                ((TextView) dialog.findViewById(R.id.sdk7477_warn_btn_cancel)).getText().toString());
        // The dialog's cancel-side button carries the continue-switch label, and it is the one
        // that logs out.
        dialog.findViewById(R.id.sdk7477_warn_btn_cancel).performClick();
        assertEquals(1, loggedOut[0]);
        assertFalse(Util.isLogined());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTouristIsMarkedAndSentToActivation() {
        logIn(null, null);
        SDKActivity centre = open(SDKActivity.USERCENTER);
        // The remark fills once the screen's fetch returns, so the text checks wait for it.
        waitFor(() -> text(centre, R.id.sdk7477_userct_account_remark).length() > 0);
        assertEquals(centre.getString(R.string.sdk7477_tourist_), text(centre, R.id.sdk7477_userct_account_remark2));
        assertEquals(centre.getString(R.string.sdk7477_danger_), text(centre, R.id.sdk7477_userct_safety_remark2));
        click(centre, R.id.sdk7477_userct_safety);
        // For a tourist, the safety entry opens a warning dialog instead of SafetyFragment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        settle();
        // Confirming the dialog swaps LoginSetFragment in on the same screen.
        assertNotNull(centre.getSupportFragmentManager().findFragmentByTag("LoginSetFragment"));
    }

    @Test
    public void changePasswordSendsTheThreeEncodedValuesThenLogsOut() {
        String name = unique("cp");
        logIn(name, "secret1");
        listenForLogout();
        SDKActivity centre = open(SDKActivity.USERCENTER);
        click(centre, R.id.sdk7477_userct_changepwd);
        assertNotNull(centre.getSupportFragmentManager().findFragmentByTag("ChangePwdFragment"));
        TextView current = centre.findViewById(R.id.sdk7477_changepwd_curpwd);
        TextView fresh = centre.findViewById(R.id.sdk7477_changepwd_newpwd);
        TextView confirm = centre.findViewById(R.id.sdk7477_changepwd_confirm);

        // Refusals the screen checks itself: no current password, new passwords that differ.
        fresh.setText("secret2");
        confirm.setText("secret2");
        click(centre, R.id.sdk7477_changepwd_btn_confirm);
        assertEquals(centre.getString(R.string.sdk7477_no_now_pwd_warning), toast());
        current.setText("secret1");
        confirm.setText("secret3");
        click(centre, R.id.sdk7477_changepwd_btn_confirm);
        assertEquals(centre.getString(R.string.sdk7477_pwd_inconsistent), toast());
        // Neither refusal reached the server.
        assertNull(last("members/update_pwd"));

        // Spaces around the confirmation are accepted as a match.
        confirm.setText(" secret2 ");
        // An HTTP error answer takes the loading dialog down and keeps the password.
        server().errorPath = "members/update_pwd";
        click(centre, R.id.sdk7477_changepwd_btn_confirm);
        waitFor(() -> loadingDone());
        // The failed call does not log the player out.
        assertEquals(0, loggedOut[0]);
        server().errorPath = null;
        click(centre, R.id.sdk7477_changepwd_btn_confirm);
        // Logout follows a successful change, so the count reaching 1 marks the end of the round
        // trip.
        waitFor(() -> loggedOut[0] == 1);
        ApiConfig config = ApiConfig.getInstance();
        // last() reads the second, successful request. All three values are sent encoded, and the
        // confirmation is sent as the encoding of secret2, so its spaces are removed before
        // sending.
        assertEquals(config.encodeParam("secret1"), last("members/update_pwd").params.get("pr_info"));
        assertEquals(config.encodeParam("secret2"), last("members/update_pwd").params.get("pr_info_y"));
        assertEquals(config.encodeParam("secret2"), last("members/update_pwd").params.get("pr_info_qr"));
        assertEquals(config.encodeParam("secret2"), server().account(name).prInfo);
        assertTrue(centre.isFinishing());
        assertFalse(Util.isLogined());
    }
}

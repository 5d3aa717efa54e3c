/*
 * Drives a tourist account through activation from the two prompts that ask for it, then through
 * the ID card step. Each test logs a tourist in with enter mode 0 and triggers a prompt. The
 * prompt comes either from a payment, when the server's payFCM flag is set, or from playerInfo
 * once the safety-tip quiet time has passed. confirmPrompt presses OK and launches the activation
 * LoginActivity, and the test fills in the phone or username form. Each test then checks the local
 * T_USER row under the tourist's own uid and the matching server account, which turn into a phone
 * (3) or username (1) account. With activeFCM also set, the username form asks for the real name
 * and ID number before it finishes.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiConfig;
import com.obsalio.util.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountServer;

/** A tourist activates the account from the payment or role-info prompt; then the ID card step. */
public class ActivationTest extends LoginCase {

    /**
     * Filled by the payment callback in pay; pay sets it back to null first, so the second
     * payment's check can't read the first payment's result.
     */
    PayResult payResult;

    /** A tourist logged in by enter mode 0. */
    Activity touristGame() {
        // Enter mode 0 opens the tourist screen, which logs in by itself; the wait ends when the
        // callback sets code, and 2000 is the success code.
        Activity game = start(0);
        login(game);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        return game;
    }

    /**
     * settle runs the pending work, so by the time pay returns the callback has set payResult and
     * any prompt dialog is already showing.
     */
    void pay(Activity game) {
        pastClickWindow();
        payResult = null;
        // The callback keeps only the result object; its code argument is ignored.
        SDK7477.getInstance().payment(game, 6, "gem", "cb", 60, "s1", "role", (c, r) -> payResult = r);
        settle();
    }

    /** OK on the prompt: the activation screen (LoginActivity 2, KEY_FMT_EXTRAS true). */
    LoginActivity confirmPrompt(String message) {
        // The prompt is the latest dialog shown. Its message is compared so each test proves which
        // prompt appeared: the payment one or the role-info one.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(message, ((android.widget.TextView) prompt.findViewById(R.id.sdk7477_warn_tv_msg)).getText().toString());
        prompt.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        // OK must start the activation form: position 2 with KEY_FMT_EXTRAS set to true.
        Intent intent = nextStarted();
        assertEquals(2, intent.getIntExtra("KEY_POSITION", -1));
        assertTrue(intent.getBooleanExtra("KEY_FMT_EXTRAS", false));
        // The started intent is only recorded by the test framework, so the screen is launched
        // from it by hand.
        LoginActivity screen = launch(intent);
        settle();
        // The activation form hides the tourist choice (button 0); the tests then use button 1 for
        // phone and button 2 for username.
        assertEquals(View.GONE, screen.findViewById(R.id.sdk7477_loginset_btn_0).getVisibility());
        return screen;
    }

    @Test
    public void activateByPhoneFromThePaymentPromptThenBindTheIdCard() {
        // With payFCM set, a tourist's payment comes back with the activate-account message and
        // the payment prompt is shown.
        server().payFCM = true;
        Activity game = touristGame();
        String uid = result.getUid();
        pay(game);
        assertEquals(app().getString(R.string.sdk7477_please_active_account), payResult.getMsg());
        LoginActivity screen = confirmPrompt(app().getString(R.string.sdk7477_tips_active_account_payment));
        click(screen, R.id.sdk7477_loginset_btn_1);
        // nanoTime % 100000000 + 100000000 is a nine-digit number; dropping its first digit keeps
        // eight digits, leading zeros included. For example, a remainder of 1234567 gives
        // 101234567, then 01234567, so the phone is 13601234567.
        String phone = "136" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
        type(screen, R.id.sdk7477_loginbyphone_acn, phone);
        click(screen, R.id.sdk7477_loginbyphone_sms);
        waitFor(() -> server().lastSmsCode(phone) != null);
        String sms = server().lastSmsCode(phone);
        // Types a code that is sure to differ from the real one: 111111 if the sent code happens
        // to be 000000, otherwise 000000.
        type(screen, R.id.sdk7477_loginbyphone_pwd, sms.equals("000000") ? "111111" : "000000");
        click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        // The wrong code must be refused with a toast while the screen stays open, so the right
        // code can be typed into the same field.
        waitFor(() -> "验证码错误".equals(toast()));
        type(screen, R.id.sdk7477_loginbyphone_pwd, sms);
        click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        waitFor(screen::isFinishing);
        ContentValues row = row(uid);
        // Phone activation keeps the tourist's uid: that row becomes ACCOUNT_TYPE 3 with the
        // phone, and the server account becomes the phone type.
        assertEquals(3, (int) row.getAsInteger("ACCOUNT_TYPE"));
        assertEquals(phone, row.getAsString("PHONE"));
        assertEquals(AccountServer.TYPE_PHONE, server().accountByUid(uid).accountType);

        // The next payment passes the activation check and asks for the ID card (SDKActivity 17).
        pay(game);
        assertEquals(app().getString(R.string.sdk7477_please_bind_idcard), payResult.getMsg());
        // The refused payment starts the ID card screen by itself; launchNext runs it.
        SDKActivity idCard = launchNext();
        assertEquals(17, idCard.getIntent().getIntExtra("KEY_POSITION", -1));
        settle();
        // Submitting before anything is typed shows the missing-real-name toast.
        click(idCard, R.id.sdk7477_idcard_operat);
        assertEquals(app().getString(R.string.sdk7477_no_realname_warning), toast());
        type(idCard, R.id.sdk7477_idcard_rname, "李四");
        type(idCard, R.id.sdk7477_idcard_num, "110101199001011234");
        click(idCard, R.id.sdk7477_idcard_operat);
        // The fulfilled panel appears only after the submit succeeds; only then are the stored
        // number and the hidden edit panel checked.
        waitFor(() -> idCard.findViewById(R.id.sdk7477_idcard_ll_fulfill).getVisibility() == View.VISIBLE);
        assertEquals("110101199001011234", row(uid).getAsString("IDCARD"));
        assertEquals("110101199001011234", server().accountByUid(uid).idCard);
        assertEquals(View.GONE, idCard.findViewById(R.id.sdk7477_idcard_ll_edit).getVisibility());
    }

    @Test
    public void activateByUsernameFromTheRoleInfoPrompt() {
        Activity game = touristGame();
        String uid = result.getUid();
        // The safety tip is quiet for 30 minutes after init (wall clock): the game has run longer.
        SpUtil.putLong(app(), "7477_tsSafetyTips", System.currentTimeMillis() - 31 * 60 * 1000L);
        // For a tourist, the role-info call brings up the activate-account prompt once the quiet
        // time is over; the dialog may show later, so the test waits until it is visible.
        SDK7477.getInstance().playerInfo(game, "3", 100);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        LoginActivity screen = confirmPrompt(app().getString(R.string.sdk7477_tips_active_account));
        click(screen, R.id.sdk7477_loginset_btn_2);
        // Submitting the username form while it is empty shows the missing-username toast.
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        assertEquals(app().getString(R.string.sdk7477_no_username_warning), toast());
        // unique gives a name the server has no account for yet.
        String name = unique("act");
        type(screen, R.id.sdk7477_rgtname_acn, name);
        type(screen, R.id.sdk7477_rgtname_pwd, "secret1");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        waitFor(screen::isFinishing);
        ContentValues row = row(uid);
        assertEquals(1, (int) row.getAsInteger("ACCOUNT_TYPE"));
        assertEquals(name, row.getAsString("USERNAME"));
        // The server keeps the password exactly as encodeParam encodes it, and the new named
        // account carries the tourist's uid.
        assertEquals(ApiConfig.getInstance().encodeParam("secret1"), server().account(name).prInfo);
        assertEquals(uid, server().account(name).uid);
    }

    @Test
    public void activateByUsernameWithTheIdWhenTheActivationSwitchIsOn() {
        // activeFCM adds the ID card section to the username activation form, on top of the
        // payment prompt from payFCM.
        server().payFCM = true;
        server().activeFCM = true;
        Activity game = touristGame();
        String uid = result.getUid();
        pay(game);
        LoginActivity screen = confirmPrompt(app().getString(R.string.sdk7477_tips_active_account_payment));
        click(screen, R.id.sdk7477_loginset_btn_2);
        String name = unique("aid");
        type(screen, R.id.sdk7477_rgtname_acn, name);
        type(screen, R.id.sdk7477_rgtname_pwd, "secret1");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        // The first submit does not finish the screen; it reveals the ID card section.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_active_idcard).getVisibility());
        type(screen, R.id.sdk7477_idcard_rname, "王五");
        click(screen, R.id.sdk7477_idcard_operat);
        // A real name without a number gets the missing-ID toast.
        assertEquals(app().getString(R.string.sdk7477_no_idcard_warning), toast());
        type(screen, R.id.sdk7477_idcard_num, "110101199001011234");
        click(screen, R.id.sdk7477_idcard_operat);
        // With name and number given, the screen finishes, and the number is stored in both the
        // local row and the new server account.
        waitFor(screen::isFinishing);
        ContentValues row = row(uid);
        assertEquals(1, (int) row.getAsInteger("ACCOUNT_TYPE"));
        assertEquals("110101199001011234", row.getAsString("IDCARD"));
        assertNotNull(server().account(name));
        assertEquals("110101199001011234", server().account(name).idCard);
    }
}

/*
 * Exercises the registration and password-reset flows reached from the SDK's login screen. Results
 * are read through the inherited login fields (code, result), the local user row, the test
 * AccountServer's accounts and recorded request parameters, and toasts. Each flow goes from its
 * on-device refusals through to success. Server failures are injected by naming a path in
 * errorPath and clearing it afterwards. The real-name test sets the server's rgtFCM and defaultFCM
 * flags before the game starts, and they decide which screens the player meets.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.RegisterFragment;
import com.obsalio.config.ApiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.AccountServer;

public class RegisterAndResetTest extends LoginCase {

    @Test
    public void registerFromTheLoginScreenLogsTheNewAccountIn() {
        LoginActivity screen = login(start(2));
        click(screen, R.id.sdk7477_loginbyname_rgtuname);
        // shown() gives the fragment now displayed; the register link swaps RegisterFragment in on
        // the same LoginActivity.
        assertEquals(RegisterFragment.class, shown(screen).getClass());
        // The agreement link opens the page the game supplies, under the agreement title.
        pastClickWindow();
        click(screen, R.id.sdk7477_pact_ll);
        SDKActivity agreement = launchNext();
        // The agreement opens as its own SDKActivity at position 10, with the page loaded from the
        // test server's base URL.
        assertEquals(10, agreement.getIntent().getIntExtra("KEY_POSITION", -1));
        assertEquals(server().baseUrl() + "agreement",
                shadowOf((WebView) agreement.findViewById(R.id.sdk7477_html_wv)).getLastLoadedUrl());
        assertEquals(app().getString(R.string.sdk7477_protocol),
                ((TextView) agreement.findViewById(R.id.sdk7477_actionbar_tv_title)).getText().toString());
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        // With both fields empty, the username check is the one reported.
        assertEquals(app().getString(R.string.sdk7477_no_username_warning), toast());

        String name = unique("reg");
        type(screen, R.id.sdk7477_rgtname_acn, name);
        type(screen, R.id.sdk7477_rgtname_pwd, "secret1");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        // code stays 0 until a result arrives, so this wait covers the whole register-and-login
        // round trip.
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        assertEquals(server().account(name).uid, result.getUid());
        assertTrue(screen.isFinishing());
        ContentValues row = row(result.getUid());
        assertEquals(1, (int) row.getAsInteger("ACCOUNT_TYPE"));
        // The local row keeps the password only in its encoded form, the same encoding ApiConfig
        // applies for the server.
        assertEquals(ApiConfig.getInstance().encodeParam("secret1"), row.getAsString("PRINFO"));
        assertNotNull(row.getAsString("NICKNAME"));
        // lastRequest gives the sent parameters as a map; the register call must carry a ts
        // parameter.
        assertNotNull(lastRequest("index/register").get("ts"));
        waitFor(() -> GameReportHelper.events.contains("onEventRegister|register|true"));
    }

    @Test
    public void realNameRegisterAsksForTheIdAndSendsTheLabelsWhenDefaultValuesAreOn() {
        server().rgtFCM = true;
        // Both flags are set before start(2), ahead of any request the game makes.
        server().defaultFCM = true;
        Activity game = start(2);
        LoginActivity screen = login(game);
        click(screen, R.id.sdk7477_loginbyname_rgtuname);
        String name = unique("rn");
        type(screen, R.id.sdk7477_rgtname_acn, name);
        type(screen, R.id.sdk7477_rgtname_pwd, "secret1");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        // With these flags, registering stops at the id-card form instead of finishing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_rgt_idcard).getVisibility());
        type(screen, R.id.sdk7477_idcard_num, "110101199001011234");
        click(screen, R.id.sdk7477_idcard_operat);
        // A number without a real name is refused on the device.
        assertEquals(app().getString(R.string.sdk7477_no_realname_warning), toast());
        type(screen, R.id.sdk7477_idcard_rname, "张三");
        click(screen, R.id.sdk7477_idcard_operat);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        // The id number is stored both in the local row and on the server account.
        assertEquals("110101199001011234", row(result.getUid()).getAsString("IDCARD"));
        assertEquals("110101199001011234", server().account(name).idCard);

        // With the default-value switch on, both fields left empty send the labels.
        pastClickWindow();
        // Logging out on the same game and logging in again gives a fresh login screen for a
        // second registration.
        SDK7477.getInstance().logout(game);
        screen = login(game);
        click(screen, R.id.sdk7477_loginbyname_rgtuname);
        String other = unique("dv");
        type(screen, R.id.sdk7477_rgtname_acn, other);
        type(screen, R.id.sdk7477_rgtname_pwd, "secret1");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        // Submitted with both id fields empty; unlike the half-filled form above, this is
        // accepted.
        click(screen, R.id.sdk7477_idcard_operat);
        waitFor(() -> code != 0);
        assertEquals(2000, code);
        Map<String, String> sent = lastRequest("members/registerByRealname");
        assertEquals(app().getString(R.string.sdk7477_idcard_name), sent.get("realname"));
        assertEquals(app().getString(R.string.sdk7477_idcard_number), sent.get("idcard"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() {
        String name = unique("fgt");
        // The account exists only on the server and has a bound phone; it is given the
        // already-encoded password, matching how prInfo is compared at the end.
        server().addAccount(name, ApiConfig.getInstance().encodeParam("old111")).phone = "13700000000";
        LoginActivity login = login(start(2));
        pastClickWindow();
        click(login, R.id.sdk7477_loginbyname_resetpwd);
        SDKActivity screen = launchNext();
        assertEquals(18, screen.getIntent().getIntExtra("KEY_POSITION", -1));
        // The request count before the flow, so the path list at the end covers only this screen's
        // calls.
        int before = server().requests().size();

        click(screen, R.id.sdk7477_forgetpwd_getsms);
        assertEquals(app().getString(R.string.sdk7477_no_username_warning), toast());
        type(screen, R.id.sdk7477_forgetpwd_acn, name);
        click(screen, R.id.sdk7477_forgetpwd_getsms);
        // The code is looked up by username, since the player never types the phone.
        waitFor(() -> server().lastSmsCode(name) != null);
        // This local String hides the inherited code that the other tests wait on.
        String code = server().lastSmsCode(name);
        // Types a code sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(screen, R.id.sdk7477_forgetpwd_smscode, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        waitFor(() -> "验证码错误".equals(toast()));
        // After the wrong code, the password step stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.sdk7477_forgetpwd_ll_second).getVisibility());

        type(screen, R.id.sdk7477_forgetpwd_smscode, code);
        // An HTTP error answer to the code check takes the loading dialog down.
        server().errorPath = "index/checkMsmCodeByUser";
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        waitFor(() -> loadingDone());
        server().errorPath = null;
        // The code is typed again before the retry.
        type(screen, R.id.sdk7477_forgetpwd_smscode, code);
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        waitFor(() -> screen.findViewById(R.id.sdk7477_forgetpwd_ll_second).getVisibility() == View.VISIBLE);
        type(screen, R.id.sdk7477_forgetpwd_pwd, "new222");
        type(screen, R.id.sdk7477_forgetpwd_pwd2, "new333");
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        assertEquals(app().getString(R.string.sdk7477_pwd_inconsistent), toast());
        // This confirmation differs from the new password only by surrounding spaces and is
        // accepted as matching.
        type(screen, R.id.sdk7477_forgetpwd_pwd2, " new222 ");
        server().errorPath = "members/reset_pwd";
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        waitFor(() -> loadingDone());
        // A failed reset leaves the screen open for another try.
        assertFalse(screen.isFinishing());
        server().errorPath = null;
        click(screen, R.id.sdk7477_forgetpwd_nextstep);
        waitFor(screen::isFinishing);
        assertEquals(ApiConfig.getInstance().encodeParam("new222"), server().account(name).prInfo);
        List<String> paths = server().requests().subList(before, server().requests().size()).stream()
                .map(r -> r.path).distinct().collect(Collectors.toList());
        // distinct keeps first-seen order, so this proves the three calls came in this order and
        // that no other path was called during the flow.
        assertEquals(List.of("index/sendMsmCodeByUser", "index/checkMsmCodeByUser", "members/reset_pwd"), paths);
        // The login screen underneath stays open after the reset.
        assertFalse(login.isFinishing());
    }
}

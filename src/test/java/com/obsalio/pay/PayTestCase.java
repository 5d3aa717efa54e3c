package com.obsalio.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obsalio.SdkTestCase;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

/** Pay tests: a player logged in through the login screens, and payment() called as a game calls it. */
public abstract class PayTestCase extends SdkTestCase {

    /** Every pay callback the game received, with their results. */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<PayResult> results = new ArrayList<>();

    /** Logs a tourist in (username null) or a username account, through SDK7477.login and its screen. */
    protected Activity login(String username) {
        server().enterMode = username == null ? 0 : 2;
        Activity game = initAndWait();
        if (username != null) {
            server().addAccount(username, ApiConfig.getInstance().encodeParam("secret1"));
        }
        int[] logins = {0};
        pastClickWindow();
        SDK7477.getInstance().login(game, (code, result) -> logins[0] = code);
        Activity screen = nextScreen();
        if (username != null) {
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_acn)).setText(username);
            ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).setText("secret1");
            screen.findViewById(R.id.sdk7477_loginbyname_btn_enter).performClick();
        }
        waitFor(() -> logins[0] == 2000);
        settle();
        while (nextStarted() != null) {
            // screens opened after the login (bulletin) are not part of paying
        }
        return game;
    }

    /** SDK7477.payment as a game calls it: 6 yuan for "60 gems". */
    protected void pay(Activity game, double amount) {
        pastClickWindow();
        SDK7477.getInstance().payment(game, amount, "60 gems", "cb-1", 10, "s1", "role-1",
                (code, result) -> {
                    codes.add(code);
                    results.add(result);
                });
    }

    /** Waits for the next screen the SDK starts (permission requests passed over) and launches it. */
    protected static <T extends Activity> T nextScreen() {
        Intent[] next = {null};
        waitFor(() -> {
            while (next[0] == null || next[0].getComponent() == null) {
                next[0] = nextStarted();
                if (next[0] == null) {
                    return false;
                }
            }
            return true;
        });
        return launch(next[0]);
    }

    /** Pays 6 from the game and returns the pay screen once its pay tags have arrived. */
    protected SDKActivity payScreen(Activity game) {
        pay(game, 6);
        SDKActivity screen = nextScreen();
        waitFor(() -> app().getSharedPreferences("SDK7477_PREFS", 0).contains("7477_payBankCard"));
        return screen;
    }

    /** Util.isFastDoubleClick reads the wall clock (500 ms window), which settle() does not move. */
    private static void pastClickWindow() {
        settle();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

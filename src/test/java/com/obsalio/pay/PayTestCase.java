package com.obsalio.pay;

import android.app.Activity;

import com.obsalio.SdkTestCase;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;

import java.util.ArrayList;
import java.util.List;

/** Pay tests: a player logged in through the login screens, and payment() called as a game calls it. */
public abstract class PayTestCase extends SdkTestCase {

    /** Every pay callback the game received, with their results. */
    protected final List<Integer> codes = new ArrayList<>();
    protected final List<PayResult> results = new ArrayList<>();

    /** SDK7477.payment as a game calls it: 6 yuan for "60 gems". */
    protected void pay(Activity game, double amount) {
        pastClickWindow();
        SDK7477.getInstance().payment(game, amount, "60 gems", "cb-1", 10, "s1", "role-1",
                (code, result) -> {
                    codes.add(code);
                    results.add(result);
                });
    }

    /** Pays 6 from the game and returns the pay screen once its pay tags have arrived. */
    protected SDKActivity payScreen(Activity game) {
        pay(game, 6);
        SDKActivity screen = launchNext();
        waitFor(() -> app().getSharedPreferences("SDK7477_PREFS", 0).contains("7477_payBankCard"));
        return screen;
    }
}

package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.WarnDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 gate: each refusal answers 2001 and opens no pay screen. */
public class PaymentGateTest extends PayTestCase {

    @Test
    public void notLoggedInIsRefused() {
        pay(initAndWait(), 6);
        assertEquals(app().getString(R.string.sdk7477_not_login), ShadowToast.getTextOfLatestToast());
        assertEquals("[2001]", codes.toString());
    }

    @Test
    public void anAmountNumberValidatorRefusesIsRefused() {
        Activity game = loginAs(null, "secret1");
        pay(game, 6.001);
        assertEquals(app().getString(R.string.sdk7477_decimal_error), ShadowToast.getTextOfLatestToast());
        pay(game, 0);
        settle();
        assertEquals("[2001, 2001]", codes.toString());
        assertNull(nextStarted());
    }

    @Test
    public void payFcmPromptsATouristToActivate() {
        server().payFCM = true;
        pay(loginAs(null, "secret1"), 6);
        WarnDialog prompt = (WarnDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app().getString(R.string.sdk7477_tips_active_account_payment), prompt.getMessage());
        settle();
        assertEquals("[2001]", codes.toString());
        assertNull(nextStarted());
    }

    @Test
    public void payFcmSendsAUserWithoutIdCardToTheIdScreen() {
        server().payFCM = true;
        pay(loginAs(unique("gate"), "secret1"), 6);
        Intent idScreen = nextStarted();
        assertEquals(SDKActivity.class.getName(), idScreen.getComponent().getClassName());
        assertEquals(17, idScreen.getIntExtra("KEY_POSITION", -1));
        settle();
        assertEquals("[2001]", codes.toString());
        assertNull(nextStarted());
    }
}

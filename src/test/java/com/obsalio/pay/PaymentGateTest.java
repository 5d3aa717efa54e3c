/*
 * Refused payment() calls: each is checked by the toast it shows and by the single 2001 the
 * callback gets.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obsalio.api.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Refused payments: each answers 2001 and opens no pay screen. */
public class PaymentGateTest extends PayTestCase {

    @Test
    public void notLoggedInIsRefused() {
        // The SDK is initialised, but no one has logged in.
        pay(initAndWait(), 6);
        assertEquals(app().getString(R.string.sdk7477_not_login), ShadowToast.getTextOfLatestToast());
        assertEquals("[2001]", codes.toString());
    }

    @Test
    public void anAmountWithThreeDecimalsIsRefused() {
        pay(loginAs(null, "secret1"), 6.001);
        assertEquals(app().getString(R.string.sdk7477_decimal_error), ShadowToast.getTextOfLatestToast());
        // Runs the pending main-thread work, so the code can be read and no screen launch can
        // still be queued.
        settle();
        assertEquals("[2001]", codes.toString());
        assertNull(nextStarted());
    }
}

/*
 * Checks Util.getSign against an MD5 built in the test from a sorted query string plus the key,
 * and checks NumberValidator on amount strings.
 */
package com.obsalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The request sign every server call carries, and the pay amount check. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * A lowercase hex MD5. Signum 1 keeps the digest positive, and %032x keeps its leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signIsTheMd5OfTheSortedPairsFollowedByTheAppKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "42");
        params.put("ts", "1700000000");
        params.put("appid", "1001");
        params.put("pay_amount", "6.0");
        // A "sign" entry sits in the map, and none of the expected strings include it.
        params.put("sign", "stale");

        // All keys are sorted and joined as key=value with '&', and the key is appended with no
        // separator.
        assertEquals(md5("appid=1001&pay_amount=6.0&ts=1700000000&uid=42key"), Util.getSign(params, "key"));
        // The array form signs only the named keys in sorted order, whatever order the array
        // gives. The "absent" key is skipped.
        assertEquals(md5("appid=1001&ts=1700000000key"),
                Util.getSign(params, "key", new String[]{"ts", "appid", "absent"}));
        // The list form is the opposite: it leaves out the named keys and signs the rest.
        assertEquals(md5("pay_amount=6.0&uid=42key"), Util.getSign(params, "key", Arrays.asList("appid", "ts")));
        // The map is left with all five entries.
        assertEquals(5, params.size());
    }

    @Test
    public void anAmountIsValidOnlyAsAPositiveTwoDecimalNumber() {
        assertTrue(NumberValidator.isValid("6.0"));
        assertTrue(NumberValidator.isValid("0.01"));
        // Zero is refused, and so are more than two decimals and negatives.
        assertFalse(NumberValidator.isValid("0.0"));
        assertFalse(NumberValidator.isValid("6.001"));
        assertFalse(NumberValidator.isValid("-6.0"));
    }
}

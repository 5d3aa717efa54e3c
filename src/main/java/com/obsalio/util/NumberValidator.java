package com.obsalio.util;

import java.util.regex.Pattern;

/**
 * Checks a pay amount in its text form (SDK7477.payment passes String.valueOf(double)).
 */
public class NumberValidator {

    /** Plain decimal notation with at most two decimals; "1.0E7" style text does not match. */
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

    /**
     * True for a positive amount written as plain decimal text with at most two decimals
     * ("6.0", "0.01", "648.99"); false for "0.0", "6.001", negative amounts and exponent forms.
     */
    public static boolean isValid(String amount) {
        return AMOUNT.matcher(amount).matches() && Double.parseDouble(amount) > 0;
    }
}

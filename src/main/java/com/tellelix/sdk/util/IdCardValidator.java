/*
 * Checks an 18-character ID number in three steps: its shape, its birth date, and its check
 * character. Any failure returns false.
 */
package com.tellelix.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The 18-character national ID number: 17 digits, a real birth date at 7–14, and the ISO 7064
 * MOD 11-2 check character (0–9 or X) last.
 */
public final class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean isValid(String id) {
        // Uppercasing first lets a lowercase x pass as the last character; the first 17 must still
        // be digits, which the checksum loop below relies on.
        if (id == null || !id.toUpperCase(Locale.ROOT).matches("\\d{17}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // With strict parsing, impossible dates such as month 13 or February 30 throw and are
        // rejected instead of rolling over into the next month.
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder 0–10 picks a character from CHECKS; for example a sum of 22 gives 0 and
        // expects '1'.
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

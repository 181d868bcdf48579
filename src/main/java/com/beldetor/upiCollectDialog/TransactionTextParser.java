/*
 * Reads an amount and a success or failure verdict out of free transaction text, using a regex for
 * the amount and lowercase keyword checks for the status.
 */
package com.beldetor.upiCollectDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionTextParser {

    public static String extractAmount(String text) {
        if (text == null) return null;

        // Matches:
        // ₹140.00
        // Rs 140.00
        // Rs.140.00
        // INR 140.00
        // 140.00
        // 140
        Pattern pattern = Pattern.compile(
                "(?:₹|Rs\\.?|INR)?\\s*(\\d+(?:\\.\\d{1,2})?)",
                Pattern.CASE_INSENSITIVE
        );

        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String amount = matcher.group(1);
            // Group 1 needs at least one digit, so the first match always returns; null comes back
            // only when the text has no digit.
            if (amount != null && !amount.isEmpty()) {
                return amount;
            }
        }

        return null;
    }

    public static boolean isSuccessStatus(String status) {
        if (status == null) return false;

        String s = status.toLowerCase();
        // This check comes first because "unsuccessful" contains "successful"; without it, a
        // failure message would count as success.
        if (s.contains("unsuccessful")) return false;

        return s.contains("success")
                || s.contains("successful")
                || s.contains("credited")
                || s.contains("received")
                || s.contains("completed");
    }

    public static boolean isFailedStatus(String status) {
        if (status == null) return false;

        String s = status.toLowerCase();

        // One text can pass both checks, for example "received then reversed", so which of the two
        // methods a caller tests first decides the outcome.
        return s.contains("failed")
                || s.contains("declined")
                || s.contains("reversed")
                || s.contains("cancelled")
                || s.contains("unsuccessful");
    }
}

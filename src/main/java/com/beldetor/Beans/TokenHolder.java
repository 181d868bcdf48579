/*
 * Keeps one token string in a public static field, so every caller in the process reads and
 * overwrites the same shared value.
 */
package com.beldetor.Beans;

public class TokenHolder {
    public static void setPlaceholder(String someData) {
    }

    public static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String t) {
        token = t;
    }
}

/*
 * Exposes two fixed strings through static getters, with nothing computed.
 */
package com.ralvivan;

public class StringTable {
    public static String getEncodedText() {
        return "REPLACE_WITH_SECRET_KEY";
    }

    public static String getDigits() {
        return "02346789";
    }
}

/*
 * Shell-output helpers for replies that use the "SUCCESS" marker and the " > " prompt that
 * PromptCommand sets. Also converts MAC addresses by shifting them with opposite offsets of 10 and
 * -10 through MacAddressUtils, and checks numeric text.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.MacAddressUtils;

import java.text.ParseException;
import java.util.Locale;

@SuppressWarnings({"unchecked"})
public class MacParser extends RegexUtils {

    public static <V> V parseSuccess(String result) throws ParseException {
        return (V) parseResult(result, "SUCCESS");
    }

    public static <V> V parsePrompt(String result) throws ParseException {
        return (V) parseResult(result, " > ");
    }

    public static String decodeMac(String mac) {
        // mac must be non-null, since trim runs before the emptiness check. An invalid address
        // throws RuntimeException.
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacAddressUtils.isMacAddress(mac))
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        mac = MacAddressUtils.offsetMacAddress(mac, -10);
        // Locale.ENGLISH keeps upper-casing independent of the device locale.
        return mac.toUpperCase(Locale.ENGLISH);
    }

    public static String encodeMac(String mac) {
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacAddressUtils.isMacAddress(mac))
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        mac = MacAddressUtils.offsetMacAddress(mac, 10);
        return mac.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 偏置电流读数中的数值，如 "... = 10 uA" 为 "10"
     */
    public static String parseBias(String line) {
        return extractNumber(line);
    }

    /**
     * 整数或小数，如 "12" 、"-12.7"
     */
    public static boolean isNumber(String text) {
        // The trimmed text must be an optional minus, then digits, then an optional fraction, so
        // "+3", ".5" and "12." are rejected.
        return !TextUtils.isEmpty(text) && text.trim().matches("\\-?\\d+(\\.\\d+)?");
    }
}

/*
 * Regex helpers that pull numbers, MAC addresses and hex values out of command text, plus helpers
 * that return Boolean results cast to any type. Most finders return the first match or a default
 * and treat null or empty input as no match.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    private static String HEX_DIGITS = "0123456789ABCDEF";

    public static boolean isDigits(String text) {
        // The pattern allows zero digits, but empty text is rejected first, so "" gives false and
        // "007" gives true.
        return !TextUtils.isEmpty(text) && Pattern.compile("[0-9]*").matcher(text).matches();
    }

    public static String extractNumber(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Accepts an optional minus sign and an optional fraction: "temp -12.5C" gives
            // "-12.5", and "1.2.3" gives "1.2".
            Pattern pattern = Pattern.compile("\\-?\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(text);
            return matcher.find() ? matcher.group() : "";
        }
        return "";
    }

    public static String extractNumberOr(String text, String defVal) {
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern = Pattern.compile("\\-?\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(text);
            return matcher.find() ? matcher.group() : defVal;
        }
        return defVal;
    }

    public static String extractMacAddress(String text) {
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
            Matcher matcher = pattern.matcher(text);
            return matcher.find() ? matcher.group() : "";
        }
        return "";
    }

    public static String extractHex(String text) {
        if (!TextUtils.isEmpty(text)) {
            Pattern pattern = Pattern.compile("\\b0[xX][0-9a-fA-F]+\\b");
            Matcher matcher = pattern.matcher(text);
            return matcher.find() ? matcher.group() : "";
        }
        return "";
    }

    public static long parseHex(String hexSrc) {
        String src = extractHex(hexSrc);
        if (TextUtils.isEmpty(src)) {
            throw new IllegalArgumentException("参数不合法:hexSrc-->" + hexSrc);
        }
        // Once the 0x prefix is stripped, the digits are parsed as base 16, so "reg 0x1F" gives
        // 31. More than 16 hex digits overflow and make Long.parseLong throw.
        String temp = src.replaceAll("^0[x|X]", "");
        return Long.parseLong(temp, 16);
    }


    /**
     * Unchecked cast: V must be Boolean or a supertype, otherwise ClassCastException surfaces
     * where the caller assigns the result.
     */
    public static <V> V trueValue() {
        return (V) Boolean.TRUE;
    }

    public static <V> V falseValue() {
        return (V) Boolean.FALSE;
    }

    public static <V> V parseResult(String rawValue, String markerSuccess) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("没有返回值", 0);
        }
        // Success wins when both markers appear. Text with neither marker throws instead of
        // defaulting to false.
        if (rawValue.contains(markerSuccess)) {
            return trueValue();
        } else if (rawValue.contains("FAIL")) {
            return falseValue();
        } else {
            throw new ParseException("解析失败-->" + rawValue, 0);
        }
    }

    public static
    @SafeVarargs
    <T> T[] checkArray(int min, T... objects) {
        if (objects == null || objects.length < min) {
            throw new RuntimeException("参数不合法");
        }
        return objects;
    }

    public static String findFirstMatch(String source, String pattern) {
        if (!TextUtils.isEmpty(source)) {
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(source);
            return matcher.find() ? matcher.group() : "";
        }
        return "";
    }

    public static String splitValue(String source, String separator, String defValue) {
        // separator is a regex and only the second field is returned: "a=b=c" split on "=" gives
        // "b". A null source throws.
        String[] array = source.split(separator);
        if (array.length >= 2) {
            return array[1].trim();
        }
        return defValue;
    }

    public static String splitValueOrEmpty(String source, String separator) {
        return splitValue(source, separator, "");
    }
}

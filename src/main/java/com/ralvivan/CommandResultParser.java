/*
 * Static helpers that turn raw command output into values: success or failure booleans from marker
 * text, and fields of "key=value" or "key: value" lines. They build on the RegexUtils finders the
 * class extends.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class CommandResultParser extends RegexUtils {
    public static <V> V parse(String rawValue) throws ParseException {
        return parseResult(rawValue, "# ");
    }

    /**
     * Null or empty output throws ParseException at offset 0 rather than being read as success.
     */
    static <V> V parseMarker(String rawValue, String markerFailed) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("没有返回值", 0);
        }
        // output containing the marker means the command failed
        return rawValue.contains(markerFailed) ? CommandResultParser.<V>falseValue() : CommandResultParser.<V>trueValue();
    }

    /**
     * "key=value" 或 "key: value" 中分隔符之后的值(去掉首尾空白)；没有分隔符时为 ""
     */
    static String extractValue(String line) {
        int i = line.indexOf('=');
        int j = line.indexOf(':');
        // The separator that comes first wins. For "a:b=c", j=1 is less than i=3, so the value is
        // "b=c". If '=' is absent, i takes j, which may itself be -1.
        if (i < 0 || (j >= 0 && j < i)) {
            i = j;
        }
        return i < 0 ? "" : line.substring(i + 1).trim();
    }

    static String extractValueOr(String line, String defValue) {
        String value = extractValue(line);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    static String getValue(String line) {
        return extractValue(line);
    }

    /**
     * Unlike extractValue, the separator is a whole string and its first occurrence is used: "mask
     * / 24" with " / " gives "24".
     */
    static String getValueAfter(String line, String separator) {
        int i = line.indexOf(separator);
        return i < 0 ? "" : line.substring(i + separator.length()).trim();
    }

    /**
     * 值中的第一个整数，没有时为 0
     */
    static long extractLongValue(String line) {
        // A digit run too long for a long makes Long.parseLong throw NumberFormatException.
        String number = findFirstMatch(extractValue(line), "\\-?\\d+");
        return TextUtils.isEmpty(number) ? 0 : Long.parseLong(number);
    }

    /**
     * 值(没有分隔符时为整行)开头的编号，如 "1_TR069_R_VID_46" 为 "1"，"VLANID=46" 为 "46"；没有时为 ""
     */
    static String extractField(String line) {
        String value = line.contains("=") ? extractValue(line) : line.trim();
        return findFirstMatch(value, "\\d+");
    }

    static String parseMac(String rawValue) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("没有返回值", 0);
        }
        return extractMacAddress(rawValue);
    }
}

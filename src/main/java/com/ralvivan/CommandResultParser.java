package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class CommandResultParser extends RegexUtils {
    public static <V> V parse(String rawValue) throws ParseException {
        // "# " in the output counts as success.
        return parseResult(rawValue, "# ");
    }

    /**
     * This is the inverse of parseResult: the marker signals failure, and its absence counts as
     * success.
     */
    static <V> V parseMarker(String rawValue, String markerFailed) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("没有返回值", 0);
        }
        // output containing the marker means the command failed
        return rawValue.contains(markerFailed) ? CommandResultParser.<V>falseValue() : CommandResultParser.<V>trueValue();
    }
}

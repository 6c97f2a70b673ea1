/*
 * Formats a Date or Number with the given pattern, using English names and a new SimpleDateFormat
 * for each call.
 */
package com.ralvivan.support.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatter {

    public static String format(final String formatString, Object object) {
        
        return new SimpleDateFormat(formatString,Locale.ENGLISH).format(object);
    }
}

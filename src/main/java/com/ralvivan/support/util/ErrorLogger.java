/*
 * Logs any mix of values as a single error-level line, joining their text with no separator.
 */
package com.ralvivan.support.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class ErrorLogger {
    public static void logError(String tag, Object... objs) {
        Log.e(tag, formatArgs(objs));
    }

    /**
     * Null becomes "null", byte and Byte arrays go through ByteUtils.formatHex, exceptions become
     * their full printed stack trace, and anything else uses toString; e.g. ("len=", 3) gives
     * "len=3".
     */
    private static String formatArgs(Object... objs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objs.length; i++) {
            Object obj = objs[i];
            if (obj == null)
                sb.append("null");
            else if (obj instanceof byte[])
                sb.append(ByteUtils.formatHex((byte[]) obj));
            else if (obj instanceof Byte[])
                sb.append(ByteUtils.formatHex(ByteUtils.unboxBytes((Byte[]) obj)));
            else if (obj instanceof Exception) {
                Exception e = (Exception) obj;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(baos);
                e.printStackTrace(pw);
                pw.flush();
                sb.append(new String(baos.toByteArray()));
            } else
                sb.append(obj.toString());
        }
        return sb.toString();
    }
}

/*
 * Gates Android logging behind one flag that is computed once when the class loads. Each method
 * prefixes the message with the current Date's toString() and logs at its level only when the flag
 * is set.
 */
package com.ralvivan;

import android.util.Log;

import java.util.Date;

public class LogUtil {
    static private boolean enabled = false;

    static {
        // getSimpleName() of this class returns "LogUtil", so the flag is false and every method
        // below writes nothing.
        enabled = "LogXdslBase".equals(LogUtil.class.getSimpleName());
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, new Date().toString() + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, new Date().toString() + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, new Date().toString() + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, new Date().toString() + msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, new Date().toString() + msg);
        }
    }

}

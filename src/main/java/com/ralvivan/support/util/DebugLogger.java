/*
 * Wrappers around android.util.Log that do nothing unless enabled is true, and that otherwise tag
 * each message with its caller's class, method and line taken from the current thread's stack.
 * Each log method reads frame 3 of the stack as the caller and wraps parts in square brackets
 * through buildTag. When the stack has fewer than four frames, it logs an error line instead. The
 * throwable variants also print the given exception's trace to standard error.
 */
package com.ralvivan.support.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log打印工具类
 */
public class DebugLogger {

    /**
     * True only when this class's simple name equals the literal here; every log method checks it
     * first and does nothing when it is false.
     */
    private static boolean enabled = "SenterLog".equals(DebugLogger.class.getSimpleName());

    private static int level = Integer.MAX_VALUE;

    public static boolean isEnabled() {
        return enabled;
    }


    // 将tag用方括号括起,tag为空时改用线程栈顶的类名
    private static String buildTag(String tag) {
        String result = null;

        // 判断tag值是否设置
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int callerIndex = stack.length;
        // Searching from the bottom of the stack upward finds the DebugLogger frame nearest the
        // caller, so callerIndex lands on the frame that called into this class; it stays at
        // stack.length if no such frame is found.
        for (int i = stack.length - 1; i >= 0; i--) {
            if (DebugLogger.class.getName().equals(stack[i].getClassName())) {
                callerIndex = i + 1;
                break;
            }
        }
        // Example: an empty tag from a call in com.example.app.MainActivity becomes
        // "MainActivity", giving "[MainActivity]"; a non-empty tag is kept, so "Net" gives
        // "[Net]".
        if (TextUtils.isEmpty(tag) && callerIndex < stack.length) {
            // 通过线程堆栈获取类名
            String className = stack[callerIndex].getClassName();
            // 取最后一个点的位置
            int lastDotIndex = className.lastIndexOf(".");
            // 获取类名
            tag = className.substring(lastDotIndex + 1);
        }
        result = "[" + tag + "]";

        return result;
    }

    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            // Frame 3 is read as the caller below, so a shallower stack can't name one; the error
            // line then uses the tag alone.
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                // 获取打印Log的类的类名
                String className = stackElements[3].getClassName();
                // 取最后一个点的位置
                int lastDotIndex = className.lastIndexOf(".");
                // 获取类名
                className = className.substring(lastDotIndex + 1);

                // 获取方法名
                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();

                Log.v(buildTag(tag), buildTag(className + "." + methodName + "()" + ":" + lineNumber) + "\n" + msg);
            }
        }
    }


    /**
     * Same steps as logVerbose, at debug level.
     */
    public static void logDebug(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                // 获取打印Log的类的类名
                String className = stackElements[3].getClassName();
                // 取最后一个点的位置
                int lastDotIndex = className.lastIndexOf(".");
                // 获取类名
                className = className.substring(lastDotIndex + 1);

                // 获取方法名
                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();

                Log.d(buildTag(tag), buildTag(className + "." + methodName + "()" + ":" + lineNumber) + "\n" + msg);
            }
        }
    }

    /**
     * Same steps as logVerbose, at info level.
     */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                // 获取打印Log的类的类名
                String className = stackElements[3].getClassName();
                // 取最后一个点的位置
                int lastDotIndex = className.lastIndexOf(".");
                // 获取类名
                className = className.substring(lastDotIndex + 1);

                // 获取方法名
                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();

                Log.i(buildTag(tag), buildTag(className + "." + methodName + "()" + ":" + lineNumber) + "\n" + msg);
            }
        }
    }

    /**
     * 警告记录
     */
    public static void logWarn(String tag, String msg) {
        // Same steps as logVerbose, at warning level.
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                // 获取打印Log的类的类名
                String className = stackElements[3].getClassName();
                // 取最后一个点的位置
                int lastDotIndex = className.lastIndexOf(".");
                // 获取类名
                className = className.substring(lastDotIndex + 1);

                // 获取方法名
                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();

                Log.w(buildTag(tag), buildTag(className + "." + methodName + "()" + ":" + lineNumber) + "\n" + msg);
            }
        }
    }

    /**
     * The tag argument is used only in the shallow-stack message; otherwise the caller location is
     * the log tag, msg is the text, and the throwable's trace goes to standard error rather than
     * to Log.
     */
    public static void logWarnThrowable(String tag, String msg, Throwable e) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                String className = stackElements[3].getClassName();
                int lastDotIndex = className.lastIndexOf(".");
                className = className.substring(lastDotIndex + 1);

                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();
                Log.w(buildTag(className + "." + methodName + "()" + ":" + lineNumber), msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs an empty error line tagged with the caller location and prints the exception's trace to
     * standard error; tag appears only when the stack is too shallow.
     */
    public static void logExceptionTrace(String tag, Exception exception) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                String className = stackElements[3].getClassName();
                int lastDotIndex = className.lastIndexOf(".");
                className = className.substring(lastDotIndex + 1);

                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();
                Log.e(buildTag(className + "." + methodName + "()" + ":" + lineNumber), "");
                exception.printStackTrace();
            }
        }
    }

    /**
     * 错误记录
     */
    public static void logErrorThrowable(String tag, String msg, Throwable e) {
        // Same as logWarnThrowable, at error level.
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                String className = stackElements[3].getClassName();
                int lastDotIndex = className.lastIndexOf(".");
                className = className.substring(lastDotIndex + 1);

                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();
                Log.e(buildTag(className + "." + methodName + "()" + ":" + lineNumber), msg);
                e.printStackTrace();
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
            if (stackElements.length < 4) {
                Log.e(buildTag(tag), "Stack to shallow");
            } else {
                // 获取打印Log的类的类名
                String className = stackElements[3].getClassName();
                // 取最后一个点的位置
                int lastDotIndex = className.lastIndexOf(".");
                // 获取类名
                className = className.substring(lastDotIndex + 1);

                // 获取方法名
                String methodName = stackElements[3].getMethodName();
                int lineNumber = stackElements[3].getLineNumber();

                // Unlike the other levels, msg follows the bracketed location directly with no
                // newline, e.g. "[MainActivity.onCreate():42]failed".
                Log.e(buildTag(tag), buildTag(className + "." + methodName + "()" + ":" + lineNumber) + msg);
            }
        }
    }

}

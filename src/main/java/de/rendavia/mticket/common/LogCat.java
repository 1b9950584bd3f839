/*
 * Thin static wrappers over android.util.Log, one per level, each passing tag and message through
 * unchanged.
 */
package de.rendavia.mticket.common;

import android.util.Log;

/**
 * The shop's log: lines go to the Android log under the given tag.
 */
public final class LogCat {
    private LogCat() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void stackTrace(String tag, Throwable e) {
        // Uses the throwable's own message, and String.valueOf turns a null message into the text
        // "null". The stack trace is logged with it.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void stackTrace(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}

package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class GBLog {

    /** Longest message that logcat prints in one line. */
    private static final int CHUNK = 4000;

    public static void d(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    /** Logs a long text in pieces that logcat does not cut. */
    public static void bigString(String tag, StringBuilder message) {
        // For example, 9000 chars log as 0–4000, 4000–8000 and 8000–9000. An empty builder logs
        // nothing.
        for (int start = 0; start < message.length(); start += CHUNK) {
            Log.d(tag, message.substring(start, Math.min(message.length(), start + CHUNK)));
        }
    }
}

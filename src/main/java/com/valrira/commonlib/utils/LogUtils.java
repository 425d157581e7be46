/*
 * Thin wrappers that send every message to android.util.Log under the single tag "game", so one
 * logcat filter shows them all. The throwable-only overload logs an empty message together with
 * the stack trace.
 */
package com.valrira.commonlib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "game";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}

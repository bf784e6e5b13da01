/*
 * log and info both write at info level, debug and error at their own levels, and each
 * one-argument form uses the shared tag WelvarenSdk instead of a caller's tag.
 */
package com.welvaren.sdk.utils.common;

import android.util.Log;

/**
 * The SDK's logger, writing to android.util.Log.
 */
public class LogUtil2 {
    private static final String TAG = "WelvarenSdk";

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }
}

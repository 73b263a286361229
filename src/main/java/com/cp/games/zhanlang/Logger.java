/*
 * Writes each message at debug level under one fixed tag, so all shell output can be filtered
 * together.
 */
package com.cp.games.zhanlang;

import android.util.Log;

/**
 * The game shell's log: one line per call.
 */
public class Logger {
    private static final String LOG_TAG = "zhanlang";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(LOG_TAG, msg);
    }
}

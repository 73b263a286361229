/*
 * Reads and writes strings in one private SharedPreferences file, which is looked up by name on
 * each call.
 */
package com.md.floatball.dialog.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The float-ball module's stored strings, in a SharedPreferences file of its own.
 */
public class GBUtils {
    private static final String SP_NAME = "md_float_ball";

    private GBUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string for a key never saved.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after this sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }
}

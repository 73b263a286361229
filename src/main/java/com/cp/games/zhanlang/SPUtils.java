/*
 * Wraps one SharedPreferences file, opened in private mode, behind static boolean and string
 * getters and setters. getSp() opens it on first use and caches it in a static field, so every
 * later call reuses that instance whatever context is passed. Writes use apply(), which updates
 * the in-memory values at once and saves to disk in the background.
 */
package com.cp.games.zhanlang;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static final String SP_NAME = "com.cp.games.zhanlang.v2.playerprefs";
    private static SharedPreferences sSp;
    public static final String KEY_APP_IS_SUPPORT_NOTCH = "KEY_APP_IS_SUPPORT_NOTCH";
    public static final String KEY_YSDK_SUPPORT_NOTCH = "KEY_YSDK_SUPPORT_NOTCH";
    public static final String KEY_PRIVACY = "KEY_PRIVACY";
    public final static String KEY_LOGIN_ACTIVITY_MODE = "KEY_LOGIN_ACTIVITY_MODE";

    private SPUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        if (sSp != null) {
            return sSp;
        } else {
            sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sSp;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getSp(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string.
        return getSp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}

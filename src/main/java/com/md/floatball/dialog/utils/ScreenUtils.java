/*
 * Both methods read the context's display metrics. dp2px rounds to the nearest pixel: 10 dp at
 * density 2.75 gives 27.5, plus 0.5, cast to 28.
 */
package com.md.floatball.dialog.utils;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

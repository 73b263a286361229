/*
 * Stand-in for the ad SDK's error helper; the SDK is not in the project and is not rebuilt.
 */
package com.mbridge.msdk.foundation.same.net.g;

public class a_2 {

    private a_2() {
    }

    /**
     * The error's message.
     */
    public static String a(com.mbridge.msdk.foundation.same.net.b.a_2 error) {
        return error.getMessage();
    }
}

/*
 * Stand-in for the ad SDK's logger; the SDK is not in the project and is not rebuilt. It prints
 * one line, so that it works outside Android too.
 */
package com.mbridge.msdk.foundation.tools;

public class ad {

    private ad() {
    }

    public static void b(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}

/*
 * Stand-in for the ad SDK's request error; the SDK is not in the project and is not rebuilt.
 */
package com.mbridge.msdk.foundation.same.net.b;

public class a_2 extends Exception {
    /**
     * The error's code.
     */
    public final int a;

    public a_2(int code, String message) {
        super(message);
        this.a = code;
    }
}

/*
 * Stand-in for the ad SDK's reply header; the SDK is not in the project and is not rebuilt.
 */
package com.mbridge.msdk.foundation.same.net.d;

public class b {
    public final String a;
    public final String b;

    public b(String name, String value) {
        this.a = name;
        this.b = value;
    }

    @Override
    public String toString() {
        return a + ": " + b;
    }
}

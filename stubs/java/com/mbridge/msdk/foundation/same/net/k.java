/*
 * Stand-in for the ad SDK's request reply; the SDK is not in the project and is not rebuilt.
 */
package com.mbridge.msdk.foundation.same.net;

import java.util.List;

public class k<T> {
    /**
     * The reply's headers.
     */
    public a b;
    /**
     * The reply's content.
     */
    public T c;

    public k(List<com.mbridge.msdk.foundation.same.net.d.b> headers, T content) {
        this.b = new a();
        this.b.b = headers;
        this.c = content;
    }

    public static class a {
        public List<com.mbridge.msdk.foundation.same.net.d.b> b;
    }
}

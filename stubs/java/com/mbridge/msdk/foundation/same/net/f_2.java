/*
 * Stand-in for the ad SDK's request listener base; the SDK is not in the project and is not
 * rebuilt. Only what SplashRequest calls.
 */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.tools.ad;

public abstract class f_2<T> {
    private static final String TAG = "RequestListener";
    private long startTime;
    private long requestTime;

    /**
     * Notes when the request starts.
     */
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    public void onSuccess(k<T> response) {
    }

    public abstract void onError(com.mbridge.msdk.foundation.same.net.b.a_2 error);

    /**
     * Notes how long the request took until the given time.
     */
    public void calcRequestTime(long endTime) {
        requestTime = endTime - startTime;
    }

    /**
     * Logs how long the request took and how many items it brought.
     */
    public void saveRequestTime(int count) {
        ad.b(TAG, "request time = " + requestTime + " ms, count = " + count);
    }
}

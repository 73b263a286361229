/*
 * Stand-in for the ad SDK's background executor; the SDK is not in the project and is not rebuilt.
 */
package com.mbridge.msdk.foundation.same.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-background");
        thread.setDaemon(true);
        return thread;
    });

    private b() {
    }

    public static ExecutorService b() {
        return EXECUTOR;
    }
}

/*
 * Gives the tests one polling helper, which they call after each action whose effect arrives from
 * a timer or a background thread.
 */
package com.md.floatball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper while the module's timers and HTTP threads work in real time. */
final class MainLooper {
    private MainLooper() {
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is five seconds of wall-clock time.
        long end = System.currentTimeMillis() + 5000;
        // Idles once before the first check, so a condition already met by queued tasks returns
        // without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Fails the test as soon as the deadline passes while the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timer sets its flags just after the position it reached: give it time to.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * waitFor alternates between running the main looper's queued messages, such as AsyncTask results,
 * and 10 ms sleeps that give background threads time. It stops when the condition holds, or throws
 * an AssertionError once 10 seconds have passed.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the app's background tasks and main-thread messages run until a condition holds.
 */
public final class Screens {
    private Screens() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}

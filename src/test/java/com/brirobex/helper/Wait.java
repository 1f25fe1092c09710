package com.brirobex.helper;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: answers from the server arrive through it. */
public final class Wait {

    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper through that many milliseconds, a step at a time, with a pause of real
     * time after each step for what arrives from other threads.
     */
    public static void idle(long millis, long step, long pause) throws InterruptedException {
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
            Thread.sleep(pause);
        }
    }
}

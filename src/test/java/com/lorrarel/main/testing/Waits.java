package com.lorrarel.main.testing;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The one bounded wait for the app's asynchronous work (HTTP answers, worker threads, delayed posts) under
 * Robolectric: the main looper is run while waiting, and a wait that runs out fails naming what it waited for.
 */
public final class Waits {

    /** Long enough for a machine loaded with other test JVMs, still bounded. */
    private static final long BOUND_SECONDS = 60;

    private Waits() {
    }

    /** Runs the main looper (its clock standing still) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, done, false);
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on with the wall clock meanwhile: for work
     * the app posts with a delay (postDelayed, timers), as on a device.
     */
    public static void waitWhileTimePasses(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, done, true);
    }

    /** Waits until the fake backend has seen a request for this path (its answer may still be on the way). */
    public static void waitForRequest(String path) throws InterruptedException {
        waitFor("a request for " + path, () -> !FakeBackend.get().requests(path).isEmpty());
    }

    private static void waitFor(String what, BooleanSupplier done, boolean clockRuns) throws InterruptedException {
        long start = System.nanoTime();
        long ran = 0; // how far the main looper's clock has been moved on, in ms
        while (true) {
            long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (clockRuns && waited > ran) {
                ShadowLooper.idleMainLooper(waited - ran, TimeUnit.MILLISECONDS);
                ran = waited;
            } else {
                ShadowLooper.idleMainLooper();
            }
            if (done.getAsBoolean()) {
                return;
            }
            if (waited > TimeUnit.SECONDS.toMillis(BOUND_SECONDS)) {
                throw new AssertionError("waited " + BOUND_SECONDS + " s for " + what + ", in vain");
            }
            Thread.sleep(10);
        }
    }
}

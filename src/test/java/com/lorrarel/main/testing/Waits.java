package com.lorrarel.main.testing;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Bounded waits for the app's asynchronous work (HTTP callbacks, worker threads) under Robolectric. */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper until the condition holds, at most about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the fake backend has seen a request for this path, then lets its answer arrive. */
    public static void waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100 && FakeBackend.get().requests(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }
}

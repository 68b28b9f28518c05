/*
 * Offers two ways to run work. execute queues it on one background thread, so tasks run one at a
 * time in the order given; post and executeOnMainThread put it on the main looper.
 */
package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the client's work on its own thread, or on the main thread.
 */
public final class PushExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private PushExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void executeOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. On any other
        // thread it waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}

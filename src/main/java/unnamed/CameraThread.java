/*
 * Keeps a lazily created singleton whose HandlerThread exists only while openCount is above zero:
 * schedule counts a user and posts work, execute posts work for a user already counted, and
 * release lowers the count and quits the thread at zero. All three hold the same lock.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one thread camera work runs on: started by the first camera that schedules work, stopped when the last
 * one releases it.
 */
public final class CameraThread {
    public static CameraThread instance;

    public final Object lock = new Object();
    public HandlerThread thread;
    public Handler handler;
    /**
     * Example: two schedule calls make it 2; one release leaves 1 and the thread runs on; the
     * second quits it, and the next schedule starts a new thread.
     */
    public int openCount;

    public static synchronized CameraThread getInstance() {
        if (instance == null) {
            instance = new CameraThread();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        synchronized (lock) {
            checkRunning();
            handler.post(runnable);
        }
    }

    // Counts one more camera user, then runs the work.
    public void schedule(Runnable runnable) {
        // Counted before execute so checkRunning finds a user and starts the thread if needed.
        synchronized (lock) {
            openCount++;
            execute(runnable);
        }
    }

    public void release() {
        synchronized (lock) {
            openCount--;
            if (openCount == 0 && thread != null) {
                // quit drops messages still queued, so work posted but not yet run is discarded.
                thread.quit();
                thread = null;
                handler = null;
            }
        }
    }

    void checkRunning() {
        if (handler == null) {
            if (openCount <= 0) {
                // Posting with no counted user and no running thread fails here instead of
                // starting a thread no one will release.
                throw new IllegalStateException();
            }
            thread = new HandlerThread(CameraThread.class.getSimpleName());
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }
}

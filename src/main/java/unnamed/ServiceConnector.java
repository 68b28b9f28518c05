/*
 * Holds a process-wide ServiceConnectionManager singleton and an optional background
 * HandlerThread, each created lazily under the shared lock. getInstance picks the worker thread's
 * looper when useWorkerThread is set and the main looper otherwise, and passes executor along;
 * both settings are read only when the singleton is first built, so they must be set before the
 * first call. Subclasses supply bindInternal and bindWithExecutor, and bindService packs its
 * arguments into a ServiceBindRequest before delegating.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;

public abstract class ServiceConnector {
    public static final Object lock = new Object();
    public static boolean useWorkerThread = false;

    public static int getBindFlags() {
        // Fixed value that bindService places in every request, whatever flags the caller passes.
        return 4225;
    }

    public static Executor executor;

    public abstract void bindInternal(ServiceBindRequest r,
                                         ServiceConnection sc, String mode);

    public abstract boolean bindWithExecutor(ServiceBindRequest r,
                                         ServiceConnection sc, String mode, Executor executor);

    // The flags argument is not used; the default bind flags are always applied.
    public final void bindService(String pkg, String cls, int flags,
                               ServiceConnection sc, String mode, boolean racing) {
        ServiceBindRequest request = new ServiceBindRequest(pkg, cls,
                getBindFlags(), racing);
        bindInternal(request, sc, mode);
    }

    public static ServiceConnectionManager instance;

    /**
     * The singleton keeps the application context rather than the one passed in; later calls
     * return the existing instance and ignore their argument.
     */
    public static ServiceConnector getInstance(Context context) {
        synchronized(lock) {
            if(instance == null) {
                instance = new ServiceConnectionManager(
                        context.getApplicationContext(), useWorkerThread ?
                            getHandlerThread().getLooper() : context.getMainLooper(),
                        executor);
            }
        }
        return instance;
    }

    public static HandlerThread handlerThread;

    /**
     * Returns the existing thread, or creates one with priority 9 and starts it before returning
     * so its looper is ready for getInstance.
     */
    public static HandlerThread getHandlerThread() {
        HandlerThread thread;
        synchronized(lock) {
            thread = handlerThread;
            if(thread == null) {
                handlerThread = new HandlerThread(
                        StringDecoder._se_v1("").intern(), 9);
                handlerThread.start();
                return handlerThread;
            }
        }
        return thread;
    }
}

/*
 * Implements ServiceConnector's bind hook with a Context. bindInternal first tries the bindService
 * overload that takes an executor, then falls back to the older overload that takes no executor.
 * The looper and executor are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Binds services for ServiceConnector, on the given executor where there is one (Android Q and later).
 */
public final class ServiceConnectionManager extends ServiceConnector {
    public final Context context;
    public final Looper looper;
    public final Executor executor;

    public ServiceConnectionManager(Context context, Looper looper, Executor executor) {
        this.context = context;
        this.looper = looper;
        this.executor = executor;
    }

    @Override
    public void bindInternal(ServiceBindRequest request, ServiceConnection connection, String mode) {
        // The fallback runs when there is no executor, when the SDK is below 29, or when the
        // executor bind returns false; mode plays no part in either path.
        if (executor == null || !bindWithExecutor(request, connection, mode, executor)) {
            context.bindService(request.toIntent(), connection, request.flags);
        }
    }

    @Override
    public boolean bindWithExecutor(ServiceBindRequest request, ServiceConnection connection, String mode,
            Executor executor) {
        // The executor overload of bindService exists from API 29; the && stops it from being
        // called on older versions, which then report false.
        return Build.VERSION.SDK_INT >= 29 && context.bindService(request.toIntent(), request.flags, executor, connection);
    }
}

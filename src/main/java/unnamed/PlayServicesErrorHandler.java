/*
 * Handles messages on the creating thread's looper, or on the main looper when that thread has
 * none. It checks Google Play services availability and posts an error notification when the
 * problem is resolvable. Only message what 1 triggers the check; any other value is logged as a
 * warning together with its number.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

@SuppressLint("HandlerLeak")
public final class PlayServicesErrorHandler extends Handler {
    public final AvailabilityManager availability;
    public final Context context;

    public PlayServicesErrorHandler(AvailabilityManager availability, Context context) {
        // Handler needs a looper, so a thread without one falls back to the main looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        this.context = context.getApplicationContext();
    }

    /**
     * Shows an error notification when the availability code is user resolvable.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int availabilityCode = this.availability.getAvailabilityStatus(this.context);
                if (this.availability.isResolvableError(availabilityCode)) {
                    this.availability.showErrorNotification(this.context, availabilityCode);
                }
                return;
            default:
                StringBuilder sb = new StringBuilder(H299b8be0._se_v1("").intern());
                sb.append(msg.what);
                Log.w(H299b8be0._se_v1("").intern(), sb.toString());
        }
    }
}

/*
 * Holds what is needed to bind a service and builds the Intent for it; flags and racing stay out
 * of the intent.
 */
package unnamed;

import android.content.Intent;

/**
 * A request to bind the service that handles an action in a package, with the bind flags.
 */
public final class ServiceBindRequest {
    public final String action;
    public final String packageName;
    public final int flags;
    public final boolean racing;

    public ServiceBindRequest(String action, String packageName, int flags, boolean racing) {
        this.action = action;
        this.packageName = packageName;
        this.flags = flags;
        this.racing = racing;
    }

    public Intent toIntent() {
        // setPackage limits intent resolution to that package, so only a service there can match
        // the action.
        return new Intent(action).setPackage(packageName);
    }
}

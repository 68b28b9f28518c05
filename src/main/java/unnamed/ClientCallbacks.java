/*
 * Implementations are told the connection result together with the client it concerns.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

/**
 * Hears how connecting a client ended.
 */
public interface ClientCallbacks {
    void onConnectionComplete(ConnectionResult result, Object client);
}

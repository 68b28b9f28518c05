/*
 * Tracks one client's connection: the shared map of ClientCallbacks, this client's key in it, its
 * ServiceProxy and a connecting flag. The static methods read and set these fields. onServiceReady
 * clears connecting and reports a successful ConnectionResult to the callbacks registered under
 * the key, if any. The map is held by reference, so later changes to it are seen here.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

import java.util.Map;

/**
 * A client being connected: its key among the callbacks of the client map and the service proxy it connects through.
 */
public final class SignInClient {
    /** The service connection of a client. */
    public interface ServiceProxy {
        boolean isReady();

        void connect(Object accountAccessor, Object callbacks);

        Object getCallbacks();

        void disconnect(String reason);
    }

    public final Map<Object, ClientCallbacks> clientMap;
    public final Object clientKey;
    public final ServiceProxy serviceProxy;
    /**
     * True while a connection is under way; only setConnecting and onServiceReady change it.
     */
    public boolean connecting;

    public SignInClient(Map<Object, ClientCallbacks> clientMap, Object clientKey, ServiceProxy serviceProxy) {
        this.clientMap = clientMap;
        this.clientKey = clientKey;
        this.serviceProxy = serviceProxy;
    }

    public static Object getClientKey(SignInClient client) {
        return client.clientKey;
    }

    public static ServiceProxy getServiceProxy(SignInClient client) {
        return client.serviceProxy;
    }

    public static void setConnecting(SignInClient client, boolean connecting) {
        client.connecting = connecting;
    }

    // The service is there: the client's connection is complete.
    public static void onServiceReady(SignInClient client) {
        client.connecting = false;
        // The callbacks are looked up when this runs, so a client whose key is no longer in the
        // map is skipped without error.
        ClientCallbacks callbacks = client.clientMap.get(client.clientKey);
        if (callbacks != null) {
            // ConnectionResult(0) is Play services' success code, and the proxy is passed along so
            // the callbacks can use the connected service.
            callbacks.onConnectionComplete(new ConnectionResult(0), client.serviceProxy);
        }
    }
}

/*
 * Runnable that finishes one sign-in connection attempt for a SignInClient from a
 * ConnectionResult. It looks up the client's callbacks in the client map under the client's key.
 * On success it either reports the service ready or starts a connect through the service proxy. On
 * failure it passes the result straight to the callbacks.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultHandler implements Runnable {
    public final ConnectionResult result;
    public final SignInClient client;

    public ConnectionResultHandler(SignInClient client, ConnectionResult result) {
        super();
        this.client = client;
        this.result = result;
    }

    @Override
    public final void run() {
        ClientCallbacks callbacks = (ClientCallbacks) ClientMapAccessor.getMap(this.client.clientMap).get(SignInClient.getClientKey(this.client));
        // With no callbacks registered for this client's key, no one is waiting for the result, so
        // nothing runs.
        if (callbacks == null) {
            return;
        }

        // The connecting flag is set before the proxy is checked or connected.
        if (this.result.isSuccess()) {
            SignInClient.setConnecting(this.client, true);
            if (SignInClient.getServiceProxy(this.client).isReady()) {
                SignInClient.onServiceReady(this.client);
            } else {
                try {
                    SignInClient signInClient = this.client;
                    SignInClient.getServiceProxy(signInClient).connect(null, SignInClient.getServiceProxy(signInClient).getCallbacks());
                    return;
                } catch (SecurityException e) {
                    Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                    SignInClient.getServiceProxy(this.client).disconnect(StringDecoder._se_v1("").intern());
                    callbacks.onConnectionComplete(new ConnectionResult(10), null);
                    return;
                }

            }
        } else {
            callbacks.onConnectionComplete(this.result, null);
        }
    }
}

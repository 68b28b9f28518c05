/*
 * Keeps weak maps of pending results and of clients, each paired with a flag, and fails them on
 * request. track adds a client and hooks a ClientDisconnectListener to its lifecycle. failWithCode
 * and cancelAll both end in notifyResults. notifyResults snapshots both maps under their own
 * locks, then fails the results and notifies the clients. The flag only matters for cancelAll,
 * which skips entries tracked with false.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultTracker {
    /**
     * Weak keys let an entry drop out once nothing else references its result or client; the
     * Boolean value decides whether cancelAll reaches that entry.
     */
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map pendingClients = Collections.synchronizedMap(new WeakHashMap());

    public static Map getPendingClients(PendingResultTracker tracker) {
        return tracker.pendingClients;
    }

    /**
     * A client tracked with notifyOnCancel false is failed only by failWithCode, never by
     * cancelAll.
     */
    public final void track(ResultClient client, boolean notifyOnCancel) {
        this.pendingClients.put(client, Boolean.valueOf(notifyOnCancel));
        client.getLifecycle().addListener(new ClientDisconnectListener(this, client));
    }

    /**
     * Fails every tracked entry, flagged or not, with status code 20. Codes 1 and 3 each append
     * their own extra text and other codes append nothing. A null message is left out.
     */
    public final void failWithCode(int code, String message) {
        StringBuilder builder = new StringBuilder(H299b8be0._se_v1("").intern());
        if(code == 1) {
            builder.append(H299b8be0._se_v1("").intern());
        } else if(code == 3) {
            builder.append(H299b8be0._se_v1("").intern());
        }

        if(message != null) {
            builder.append(H299b8be0._se_v1("").intern()).append(message);
        }

        String text = builder.toString();
        Status status = new Status(20, text);
        this.notifyResults(true, status);
    }

    public final void cancelAll() {
        // Passing false limits the failure to entries whose flag is true.
        Status status = ClientMapAccessor.cancelStatus;
        this.notifyResults(false, status);
    }

    public final boolean hasPending() {
        // Both maps have weak keys, so this can turn false without any call here once their keys
        // are garbage collected.
        return !this.pendingResults.isEmpty() || !this.pendingClients.isEmpty();
    }

    // Entries are notified when notifyAll is set, otherwise only those flagged true.
    public final void notifyResults(boolean notifyAll, Status status) {
        HashMap results;
        // Collections.synchronizedMap locks on the map itself, so copying inside this block stops
        // other threads from changing it mid-copy. The callbacks below then run on the copies,
        // outside the lock, and may add or remove entries.
        synchronized(this.pendingResults) {
            results = new HashMap(this.pendingResults);
        }

        HashMap clients;
        synchronized(this.pendingClients) {
            clients = new HashMap(this.pendingClients);
        }

        // All results are failed before any client is notified.
        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            if (!notifyAll && !(Boolean) entry.getValue()) {
                continue;
            }
            ((BasePendingResult) entry.getKey()).forceFailureUnlessReady(status);
        }

        // Each notified client gets its own ApiException wrapping the same status.
        for (Map.Entry entry : (Set<Map.Entry>) clients.entrySet()) {
            if (!notifyAll && !(Boolean) entry.getValue()) {
                continue;
            }
            ((ResultClient) entry.getKey()).notifyFailure(new ApiException(status));
        }
    }
}

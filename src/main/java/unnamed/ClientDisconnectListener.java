/*
 * On completion, whether success, failure or cancel, removes the client from the tracker's pending
 * clients, reached through a static accessor.
 */
package unnamed;

/**
 * Stops tracking a client once its task completes.
 */
public final class ClientDisconnectListener implements Task.CompleteListener<Object> {
    public final PendingResultTracker tracker;
    public final ResultClient client;

    public ClientDisconnectListener(PendingResultTracker tracker, ResultClient client) {
        this.tracker = tracker;
        this.client = client;
    }

    @Override
    public void onComplete(Task<Object> task) {
        PendingResultTracker.getPendingClients(tracker).remove(client);
    }
}

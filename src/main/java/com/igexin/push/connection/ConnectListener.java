/*
 * Ties a probe's result to its channel: onResult does the same thing for success and failure,
 * handing the host to addXfr and then scheduling a save.
 */
package com.igexin.push.connection;

// Takes a host probe's outcome for its channel: the host moves to its place by latency and the list is saved.
public class ConnectListener {
    private final XfrManager channel;

    public ConnectListener(XfrManager channel) {
        this.channel = channel;
    }

    public void onResult(Timeouts.ProbeResult result, HostEntry host) {
        channel.addXfr(host);
        channel.scheduleSave();
    }
}

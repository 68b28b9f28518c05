/*
 * One shared instance tracks whether the client may reconnect, builds the packet sent after login
 * and, once the server accepts the login, marks the client registered and flushes the waiting
 * reports.
 */
package com.igexin.push.core;

import com.igexin.push.control.ConnectionManager;
import com.igexin.push.protocol.packet.BatchPacket;

// The push client's login on the connection; a device the client must not run on turns it off.
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    /**
     * Starts true; while it is false, refresh does not reconnect.
     */
    public volatile boolean enabled = true;

    public static SessionManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // what the client sends once the server has its info: its session and device token
    public final BatchPacket buildBatchPacket() {
        BatchPacket packet = new BatchPacket();
        packet.packetId = PushConfig.sessionTime;
        // A missing device token is sent as an empty string, never as null.
        packet.message = PushConfig.deviceToken != null ? PushConfig.deviceToken : "";
        return packet;
    }

    // the server took the client's login: the reports that wait can go
    public final void onStatusOk() {
        PushConfig.registered = true;
        ClientSession.Holder.getInstance().sender.flush();
    }

    // connects again with the new session or server
    public static void refresh() {
        if (instance.enabled) {
            ConnectionManager.reconnect(true);
        }
    }
}

/*
 * A scheduler task that chooses one of three connection steps from two flags: the manager's
 * connected flag and PushConfig.connected.
 */
package com.igexin.base.core.task.net.conn;

import com.igexin.common.base.task.Task;
import com.igexin.net.session.MessageType;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;

// The connection check: an open socket gets a heartbeat, a missing one is opened, and one
// that the client no longer wants is closed.
public final class ConnectionTask extends Task {
    /**
     * Negative like every task type, which tells it apart from decoded packets, whose types are 0
     * or above.
     */
    public static final int TYPE = -2147483637;

    public ConnectionTask() {
        // Group 0, so it runs one after another with the other group-0 tasks.
        super(0);
    }

    @Override
    public void execute() throws Exception {
        ConnectionManager manager = ClientSession.Holder.getInstance().sender.connection;
        // If the manager is not marked connected, the current connection is closed whatever
        // PushConfig.connected says.
        if (!manager.connected) {
            ConnectionController.getInstance().getConnection().close();
        } else if (PushConfig.connected) {
            PushActionHandler.sendHeartbeat();
        } else {
            // The manager wants a connection but none is open, so the session handler is asked to
            // connect.
            ConnectionController.sendMessage(MessageType.CONNECT);
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

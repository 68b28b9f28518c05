/*
 * Runs as a scheduler task that tells the connection manager the network changed. Its fixed type
 * id lets the scheduler tell it apart from other tasks.
 */
package com.igexin.push.protocol.action;

import com.igexin.common.base.task.Task;
import com.igexin.push.control.ConnectionManager;

// The network changed: the connection follows it.
public final class ConnectivityChangeTask extends Task {
    public static final int TYPE = -2147483636;

    public ConnectivityChangeTask() {
        super(0);
    }

    @Override
    public void execute() throws Exception {
        ConnectionManager.onNetworkChanged();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

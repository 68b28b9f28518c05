/*
 * Runs as a scheduler task that makes the shared session's sender connection try to connect, so
 * that session must exist before the task runs.
 */
package com.igexin.push.protocol.action;

import com.igexin.common.base.task.Task;
import com.igexin.push.core.ClientSession;

// Starts the client's connection to the push server.
public final class StartServerTask extends Task {
    public static final int TYPE = -2147483635;

    public StartServerTask() {
        super(0);
    }

    @Override
    public void execute() throws Exception {
        ClientSession.Holder.getInstance().sender.connection.tryConnect();
    }

    @Override
    public int getType() {
        return TYPE;
    }
}

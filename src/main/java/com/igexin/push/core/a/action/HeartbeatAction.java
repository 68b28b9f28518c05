/*
 * Treats any PlainMessage as a heartbeat reply. It notifies the heartbeat manager, logs the event
 * and sets the push context state to ACTIVE. Other objects are ignored, and process returns true
 * either way.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.HeartbeatManager;
import com.igexin.push.protocol.packet.PlainMessage;

public final class HeartbeatAction extends BaseAction {
    private static final String actionName = "HeartbeatAction";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean process(Object obj) {
        if (obj instanceof PlainMessage) {
            // The heartbeat manager is notified before the state changes to ACTIVE.
            HeartbeatManager.Holder.getInstance().onHeartbeatReceived();

            LogHelper.logFile(H299b8be0._se_v1("").intern(), new Object[0]);
            PushContext.getInstance().setState(PushContext.State.ACTIVE);
            return true;
        }
        return true;
    }

    @Override
    public final void stop() {
    }
}

/*
 * Reacts to a status packet by logging its value. Only when that value is 0 does it also log
 * success and call the session manager's onStatusOk. Non-zero values and inputs that are not
 * StatusPacket have no further effect, and process returns true for every input.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.packet.StatusPacket;

public final class StatusChangeAction extends BaseAction {
    private static final String actionKey = "";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean process(Object obj) {
        if (obj instanceof StatusPacket) {
            boolean success;
            StatusPacket statusMsg = (StatusPacket) obj;
            // Only 0 means success. For example, a value of 3 is logged but never reaches
            // onStatusOk.
            if (statusMsg.value == 0) {
                success = true;
            } else {
                success = false;
            }
            LogHelper.logFile(H299b8be0._se_v1("").intern() + statusMsg.value, new Object[0]);

            if (success) {
                LogHelper.logFile(H299b8be0._se_v1("").intern(), new Object[0]);
                SessionManager.getInstance().onStatusOk();
                return true;
            }
            return true;
        }
        return true;
    }

    @Override
    public final void stop() {
    }
}

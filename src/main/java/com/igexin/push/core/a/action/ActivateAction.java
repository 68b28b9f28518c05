/*
 * Handles an activation reply packet synchronously. When its state is 1, it logs the activation
 * with the client id, marks the push configuration as activated and flushes the session's outgoing
 * sender. Any other input is ignored, and process returns true in every case.
 */
package com.igexin.push.core.a.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.c.a.c.logging.LogServiceHandler;
import com.igexin.push.config.SdkConstants;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.protocol.packet.ActivationPacket;

public final class ActivateAction extends BaseAction {
    private static final String tag = SdkConstants.TAG_PREFIX + H299b8be0._se_v1("").intern();

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean process(Object obj) {
        if (obj instanceof ActivationPacket) {
            // Only state 1 counts as activation. Any other state leaves the activated flag and the
            // sender untouched.
            if (((ActivationPacket) obj).state == 1) {
                LogHelper.logError(tag, H299b8be0._se_v1("").intern());
                LogHelper.logFile(tag + H299b8be0._se_v1("").intern(), new Object[0]);
                LogServiceHandler.getInstance().log(H299b8be0._se_v1("").intern() + PushConfig.clientId);
                PushConfig.activated = true;
                ClientSession.Holder.getInstance().sender.flush();
            }
        }
        return true;
    }

    @Override
    public final void stop() {
    }
}

/*
 * Processes a status reply that carries a session timestamp, app key and signature, and reconciles
 * the stored session with it. If the reply's timestamp differs from the local session time, the
 * client is marked unregistered and the mismatch is logged. Then either the full session or only
 * the new time is persisted, and the session timestamp is zeroed. Whether or not the timestamps
 * matched, the session manager then builds a batch packet and sends it through the shared sender.
 */
package com.igexin.push.core.a.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.protocol.packet.BatchPacket;
import com.igexin.push.protocol.packet.StringPacket;

public final class ClientInfoAction extends BaseAction {
    private static final String emptyKey = "";

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean process(Object obj) {
        if (obj instanceof StringPacket) {
            StringPacket statusMsg = (StringPacket) obj;
            // The reconnect delay is reset to 0 for every status reply, including replies whose
            // timestamp matches.
            PushConfig.setReconnectDelay(0L);
            LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(statusMsg.timestamp).append(H299b8be0._se_v1("").intern()).append(PushConfig.sessionTime).toString(), new Object[0]);
            LogHelper.logFile(H299b8be0._se_v1("").intern() + statusMsg.appKey + H299b8be0._se_v1("").intern() + statusMsg.signature, new Object[0]);
            // A differing timestamp is handled as a new session. Equal timestamps skip straight to
            // sending the batch packet.
            if (statusMsg.timestamp != PushConfig.sessionTime) {
                PushConfig.registered = false;

                StringBuilder builder = new StringBuilder(H299b8be0._se_v1("").intern()).append(PushConfig.sessionTime);
                // separator and suffix are decoded once and reused by the following messages
                String separator = H299b8be0._se_v1("").intern();
                builder.append(separator).append(statusMsg.timestamp);
                String suffix = H299b8be0._se_v1("").intern();
                String message = builder.append(suffix).toString();
                String errorTag = H299b8be0._se_v1("").intern();
                LogHelper.logError(errorTag, message);
                LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(PushConfig.sessionTime).append(separator).append(statusMsg.timestamp).append(suffix).toString(), new Object[0]);
                LogHelper.logError(errorTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(PushConfig.appKey).append(separator).append(statusMsg.appKey).append(suffix).toString());
                LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(PushConfig.appKey).append(separator).append(statusMsg.appKey).append(suffix).toString(), new Object[0]);
                // The whole session is updated only when both app key and signature are non-empty.
                // If either is missing, only the store's setSessionTime is called, and
                // PushConfig.sessionTime is not changed here.
                if (!TextUtils.isEmpty(statusMsg.appKey) && !TextUtils.isEmpty(statusMsg.signature)) {
                    PushDbStore store = PushDbStore.getInstance();
                    String appKey = statusMsg.appKey;
                    String signature = statusMsg.signature;
                    PushConfig.sessionTime = statusMsg.timestamp;
                    // An existing signature is kept, and only an empty one takes the reply's
                    // value. The app key and session time are always overwritten before
                    // store.updateSession() runs.
                    if (TextUtils.isEmpty(PushConfig.signature)) {
                        PushConfig.signature = signature;
                    }
                    PushConfig.appKey = appKey;
                    store.updateSession();
                } else {
                    PushDbStore.getInstance().setSessionTime(statusMsg.timestamp);
                }

                // This is zeroed on every mismatch, whichever persistence branch ran.
                PushConfig.sessionTimestamp = 0L;
            }
            LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(PushConfig.sessionTime).
                    append(H299b8be0._se_v1("").intern()).append(PushConfig.appKey).
                    append(H299b8be0._se_v1("").intern()).
                    append(PushConfig.signature).toString(), new Object[0]);
            BatchPacket batchMsg = SessionManager.getInstance().buildBatchPacket();
            ClientSession.Holder.getInstance().sender.send(new StringBuilder(H299b8be0._se_v1("").intern()).append(batchMsg.packetId).toString(), batchMsg, true);

        }
        return true;
    }

    @Override
    public final void stop() {
    }
}

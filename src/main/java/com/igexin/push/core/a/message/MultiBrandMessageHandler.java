/*
 * Handles a topic packet whose JSON source field matches, using timestamp entries in a preference
 * cache to deduplicate repeated deliveries of a message id. The raw bytes come from the packet's
 * extra payload, but only when that payload is a byte array. When bytes are present and the assist
 * manager reports support, the first arrival is processed and reported, and later arrivals only
 * send feedback. Otherwise the message is processed directly, with no deduplication.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.assist.action.MessageManger;
import com.igexin.assist.sdk.AssistManager;
import com.igexin.log.LogHelper;
import com.igexin.push.core.MessageProcessor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PreferenceCache;
import com.igexin.push.protocol.packet.TopicPacket;
import com.igexin.sdk.main.FeedbackImpl;

import org.json.JSONObject;

public final class MultiBrandMessageHandler extends MessageAction {
    private static final String TAG = "";

    @Override
    public final boolean handle(Object obj, JSONObject jsonData) {
        String sourceKey = H299b8be0._se_v1("").intern();

        try {
            TopicPacket pkg = (TopicPacket) obj;
            if (jsonData.has(sourceKey) && jsonData.getString(sourceKey).equals(H299b8be0._se_v1("").intern())) {
                Object extra = pkg.extraPayload;
                byte[] msgbytes;
                if (extra instanceof byte[]) {
                    try {
                        new String((byte[]) extra, H299b8be0._se_v1("").intern());
                    } catch (Exception e) {
                        LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
                    }
                    msgbytes = (byte[]) pkg.extraPayload;
                } else {
                    msgbytes = null;
                }

                // This value keys the cache entries, so it acts as the deduplication id for the
                // message.
                String placeHolderKey = jsonData.getString(H299b8be0._se_v1("").intern());
                LogHelper.logError(H299b8be0._se_v1("").intern(), String.valueOf(jsonData));

                if (msgbytes != null && AssistManager.getInstance().isSupported()) {
                    PreferenceCache pc = PreferenceCache.getInstance(PushConfig.context);
                    // On first sight, the id is recorded before processing. A repeat that arrives
                    // afterwards therefore takes the else branch instead of being processed again.
                    if (!pc.containsEntry(placeHolderKey)) {
                        pc.putTimestamp(placeHolderKey);
                        MessageProcessor.getInstance().process(jsonData, msgbytes, true);
                        FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(jsonData, H299b8be0._se_v1("").intern());
                    } else {
                        // For a repeat, the key joins the id, a fixed infix and the brand code, so
                        // each brand reports at most once per id. For example, id X seen again
                        // under brand code 2 records the key for X and 2, and a third arrival
                        // under code 2 sends nothing.
                        String brandKey = placeHolderKey + H299b8be0._se_v1("").intern()
                                + MessageManger.getInstance().getBrandCode();

                        if (!pc.containsEntry(brandKey)) {
                            FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(jsonData,
                                    new StringBuilder(H299b8be0._se_v1("").intern())
                                    .append(MessageManger.getInstance().getBrandCode()).toString());
                            pc.putTimestamp(brandKey);
                        }
                    }
                } else {
                    // Without bytes or assist support, every arrival is processed, including
                    // repeats.
                    MessageProcessor.getInstance().process(jsonData, msgbytes, true);
                }
            }

        } catch (Exception e) {
            LogHelper.logException(e);
            LogHelper.logFile(new StringBuilder(H299b8be0._se_v1("").intern()).append(e.toString()).toString(), new Object[0]);
        }
        return true;
    }
}

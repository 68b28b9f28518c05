/*
 * Acts as the event handler with id 1 for the push connection. handle fans each BasePacket out to
 * a fixed list of five actions, running async ones on the shared cached thread pool and the rest
 * inline. Static helpers send heartbeats, build task keys and run follow-up actions through
 * PushMessageRunner. sendStatusReport first stores a report in OutgoingMessageStore so it stays
 * until the server has it, then sends it. initSdkModules loads the SDK into GtcManager once per
 * process, guarded by a volatile flag.
 */
package com.igexin.push.core.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.igexin.common.base.task.event.EventHandler;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushMessageRunner;
import com.igexin.push.core.a.action.ActivateAction;
import com.igexin.push.core.a.action.ClientInfoAction;
import com.igexin.push.core.a.action.HeartbeatAction;
import com.igexin.push.core.a.action.StatusChangeAction;
import com.igexin.push.core.a.message.ServerCommandDispatcher;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.util.DeviceInfoReporter;
import com.igexin.thread.ThreadPoolManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands the packets of the connection to the actions, runs the actions of push messages
 * one after another, and starts the push client's modules.
 */
public class PushActionHandler implements EventHandler {
    public static final long HANDLER_ID = 1L;
    /**
     * Record type for status reports; OutgoingMessageStore keeps at most 300 stored records of
     * this type.
     */
    public static final byte TYPE_REPORT = 3;
    private static final PushActionHandler instance = new PushActionHandler();
    private static volatile boolean modulesStarted;
    // the actions that take the server's packets
    private final BaseAction[] actions = {new ActivateAction(), new ClientInfoAction(), new HeartbeatAction(),
            new StatusChangeAction(), new ServerCommandDispatcher()};
    /**
     * Seeded with the wall-clock time at creation and incremented once per report, so each report
     * in this process gets a distinct id; for example, a seed of 1000 gives 1001, then 1002.
     */
    private final AtomicLong reportIds = new AtomicLong(System.currentTimeMillis());

    public static PushActionHandler getInstance() {
        return instance;
    }

    public void uploadDeviceInfo() {
        DeviceInfoReporter.scheduleUpload(null, PushConfig.context);
    }

    @Override
    public final long getId() {
        return HANDLER_ID;
    }

    // a packet from the server goes to every action; each takes the packets of its kind
    @Override
    public final boolean handle(final PushPacket packet) {
        // Only BasePacket instances are dispatched; anything else returns false, so the caller
        // knows this handler did not take the packet.
        if (!(packet instanceof BasePacket)) {
            return false;
        }
        // Every action sees every packet and decides in process whether the packet is of its kind;
        // the results of process are ignored here.
        for (final BaseAction action : actions) {
            if (action.isAsync()) {
                // Async actions run on the cached pool, so their order relative to the inline
                // actions and to each other is not fixed.
                ThreadPoolManager.getInstance().cachedPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        action.process(packet);
                    }
                });
            } else {
                action.process(packet);
            }
        }
        // true means the packet was dispatched, not that any action took it.
        return true;
    }

    // a heartbeat keeps the connection open and shows whether it still works
    public static int sendHeartbeat() {
        // Sends an empty PlainMessage through the session's sender and returns the sender's result
        // code unchanged.
        return ClientSession.Holder.getInstance().sender.send(StringDecoder._se_v1("").intern(), new PlainMessage(), false);
    }

    // a task is known by its task id and message id
    public static String buildTaskKey(String taskId, String messageId) {
        // Joins the task id, a separator from StringDecoder and the message id, in that order;
        // string concatenation turns a null id into the text null.
        return taskId + StringDecoder._se_v1("").intern() + messageId;
    }

    // runs the action a finished action leads to
    public static boolean processTaskPayload(String taskId, String messageId, String actionId) {
        // Returns PushMessageRunner's result unchanged.
        return PushMessageRunner.getInstance().executeAction(taskId, messageId, actionId);
    }

    // a report waits in the outgoing store until the server has it
    public final boolean sendStatusReport(String content) {
        long now = System.currentTimeMillis();
        // The record is added to the outgoing store before sending, so it stays there for a later
        // retry if the send fails. The result is true only when sendReport returns 0.
        MessageRecord record = new MessageRecord(reportIds.incrementAndGet(), content, TYPE_REPORT, now);
        OutgoingMessageStore.getInstance().addMessage(record);
        return ClientSession.Holder.getInstance().sender.sendReport(record) == 0;
    }

    // the core of the client (ids, dynamic config, reports) is loaded once
    public static void initSdkModules() {
        if (modulesStarted) {
            return;
        }
        // The flag is set before loading, so a load that throws is not tried again in this
        // process.
        modulesStarted = true;
        // Any Throwable from building the SdkInfo or loading it is logged and swallowed, so the
        // caller continues without the modules.
        try {
            SdkInfo sdkInfo = new SdkInfo.Builder()
                    .appid(PushConfig.appId)
                    .cid(PushConfig.clientId)
                    .moduleName(StringDecoder._se_v1("").intern())
                    .version(StringDecoder._se_v1("").intern())
                    .build();
            GtcManager.getInstance().loadSdk(sdkInfo);
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }
}

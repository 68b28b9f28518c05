/*
 * Replays stored push messages from the local database when its timer fires. loadQueue queries
 * rows using the current time in seconds and collects them as PendingMessage objects in a
 * PriorityQueue, so they come out in their natural order. run skips everything during quiet time;
 * otherwise it submits a task to TaskExecutor that drains the queue. For each message the task
 * reuses or creates the task bean in PushConfig.pushTaskBeans through PushMessageRunner, checks
 * the bean's conditions and executes one action. isDue compares the current time in seconds with
 * expireTime, which loadExpireTime reads from the database.
 */
package com.igexin.push.report;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.codec.DataCodec;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushMessageRunner;
import com.igexin.push.core.action.PendingMessage;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.report.timer.TimedTask;
import com.igexin.push.util.PushSystemUtils;

import java.util.PriorityQueue;

import org.json.JSONObject;

public class PendingMessageManager implements TimedTask {
    private String tag = StringDecoder._se_v1("").intern();
    private static volatile PendingMessageManager instance;
    /**
     * Held in seconds to match the seconds clock in isDue; starting at 0 makes isDue true until
     * loadExpireTime has run.
     */
    private volatile long expireTime = 0L;
    public static PendingMessageManager getInstance() {
        if (instance == null) {
            synchronized (PendingMessageManager.class) {
                if (instance == null) {
                    instance = new PendingMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Intentionally empty: this task's schedule depends on expireTime, not on activity.
     */
    @Override
    public final void setLastActiveTime(long lastActiveTime) {
    }

    /**
     * Never returns null; a failed query or null cursor yields an empty queue, and exceptions are
     * logged and swallowed. The selection string ends with now/1000, so the time filter works in
     * whole seconds.
     */
    private PriorityQueue<PendingMessage> loadQueue() {
        Cursor cursor = null;
        PriorityQueue<PendingMessage> queue = new PriorityQueue<>();
        try {
            cursor = ClientSession.Holder.getInstance().database.query(
                    StringDecoder._se_v1("").intern(),
                    new String[0],
                    StringDecoder._se_v1("").intern() + System.currentTimeMillis() / 1000);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    long time = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    // The client id column is stored encoded and is decoded through DataCodec
                    // before being turned into a String with the platform charset.
                    String clientId = new String(DataCodec.decode(cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))));
                    queue.offer(new PendingMessage(data, clientId, time));
                }
            }

        } catch (Throwable e) {
            LogHelper.logException(e);
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern() + e.toString());

        } finally {
            // Closing in finally releases the cursor even if a row throws partway through;
            // messages already offered stay in the returned queue.
            if (cursor != null) {
                cursor.close();
            }
        }
        return queue;
    }

    @Override
    public final void run() {
        // During quiet time nothing is loaded or replayed.
        if (PushSystemUtils.isInQuietTime(System.currentTimeMillis())) {
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        TaskExecutor.getInstance().addTask(new ReportTask() {
            @Override
            public final void run() {
                // The database read happens inside the submitted task rather than at submission
                // time.
                PriorityQueue<PendingMessage> pendingMessages = loadQueue();
                pendingMessages.size();
                LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + pendingMessages.size(), new Object[0]);
                while (true) {
                    // poll yields messages in priority order and returns null once the queue is
                    // empty, which ends the loop.
                    PendingMessage pendingMessage = pendingMessages.poll();
                    if (pendingMessage == null) {
                        break;
                    } else {
                        try {
                            JSONObject message = pendingMessage.toJson();
                            String id = message.getString(StringDecoder._se_v1("").intern());
                            String appId = message.getString(StringDecoder._se_v1("").intern());
                            PushActionHandler.getInstance();
                            String taskKey = PushActionHandler.buildTaskKey(id, appId);
                            PushTaskBean bean = PushConfig.pushTaskBeans.get(taskKey);
                            // With no cached bean, parseMessage is called and the map is checked
                            // again. The message is skipped if the bean is still missing or if
                            // action preparation does not report success.
                            if (bean == null) {
                                PushMessageRunner.getInstance().parseMessage(message, pendingMessage.payload, false);
                                bean = PushConfig.pushTaskBeans.get(taskKey);

                                if (bean == null) {
                                    continue;
                                }

                                if (PushMessageRunner.getInstance().prepareActions(id, appId) != PushMessageInterface.ActionPrepareState.success) {
                                    continue;
                                }
                            }

                            // A bean that was already cached skips parsing and preparation and
                            // goes straight to the condition check.
                            if (PushMessageRunner.getInstance().checkConditions(bean.getConditionMap(), id, bean)) {
                                String actionId = bean.getActionIdByType(StringDecoder._se_v1("").intern());
                                // A null id means the bean has no action of the requested type, so
                                // nothing executes.
                                if (actionId != null) {
                                    PushMessageRunner.getInstance().executeAction(id, appId, actionId);
                                }
                            }
                        } catch (Throwable e) {
                            LogHelper.logException(e);
                        }
                    }
                }
            }
        }, true);
    }

    @Override
    public final boolean isDue() {
        // Example: expireTime 5000 and now 5000999 ms give 5000 >= 5000, so the task is due.
        // Long.MAX_VALUE is never reached.
        boolean expired = System.currentTimeMillis() / 1000 >= expireTime;
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + expired + StringDecoder._se_v1("").intern() + expireTime, new Object[0]);
        return expired;
    }

    public final void loadExpireTime() {
        Cursor cursor=null;
        try {
             cursor = ClientSession.Holder.getInstance().database.query(StringDecoder._se_v1("").intern(), new String[0], StringDecoder._se_v1("").intern());
            // Exactly one row is required. Zero or several rows set expiry to Long.MAX_VALUE,
            // which keeps isDue false; on an exception expireTime keeps its previous value.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                expireTime = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            } else {
                expireTime = Long.MAX_VALUE;
            }

            System.currentTimeMillis();
        } catch (Throwable e) {
            LogHelper.logException(e);
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

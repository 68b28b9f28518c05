/*
 * Routes incoming data messages: dispatch accepts only messages of type 4103, and only when a
 * callback service is given, then runs the work on TaskExecutor. A message whose command is
 * CANCEL_COMMAND has its notification cancelled; any other message goes to the callback's
 * processMessage. A cancellation goes through invokeCancel to cancelNotification, which cancels by
 * the message's notify ID and then reports a statistics event keyed by the message's event ID.
 */
package com.heytap.mcssdk.dispatch;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.dispatch.MessageDispatcher;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageDispatcher implements MessageDispatcher {
    /**
     * Message command value that makes dispatch cancel a notification instead of forwarding the
     * message to the callback.
     */
    private static final int CANCEL_COMMAND = 1;

    private void reportStatistics(Context context, DataMessage dataMessage) {
        // Wraps the single message in a one-element list under its event ID, the map shape
        // StatisticUtils.statisticEvent takes; for example, event ID "x" gives {"x": [message]}.
        Map<String, List<DataMessage>> hashMap = new HashMap<>();
        List<DataMessage> arrayList = new ArrayList<>();
        arrayList.add(dataMessage);
        hashMap.put(dataMessage.getEventId(), arrayList);
        StatisticUtils.statisticEvent(context, hashMap);
    }

    private void cancelNotification(Context context, DataMessage dataMessage) {
        // Without a context there is no system service to reach, so this path only logs, and
        // neither the cancel nor the statistics report happens.
        if (context == null) {
            LogUtils.debug(StringDecoder._se_v1("").intern());
            return;
        }
        LogUtils.debug(StringDecoder._se_v1("").intern() + dataMessage.getStatisticsExtra() + StringDecoder._se_v1("").intern() + dataMessage.getNotifyID() + StringDecoder._se_v1("").intern() + dataMessage.getTaskID());
        ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(dataMessage.getNotifyID());
        // The statistics event is sent only after the cancel call has returned.
        reportStatistics(context, dataMessage);
    }

    /**
     * Static entry point that the Runnable in dispatch uses to reach the private
     * cancelNotification.
     */
    public static void invokeCancel(DataMessageDispatcher dataMessageDispatcher, Context context, DataMessage dataMessage) {
        dataMessageDispatcher.cancelNotification(context, dataMessage);
    }

    @Override
    public void dispatch(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }
        // Other types are ignored; the cast below throws ClassCastException if an object that is
        // not a DataMessage reports this type.
        if (baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            // With no callback service nothing runs, not even a cancel command, although a cancel
            // never calls the callback.
            if (iDataMessageCallBackService != null) {
                // Work is queued on TaskExecutor, so dispatch can return before the cancel or the
                // callback happens; context and message are final so the Runnable can capture
                // them.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (dataMessage.getMsgCommand() == DataMessageDispatcher.CANCEL_COMMAND) {
                            DataMessageDispatcher.invokeCancel(DataMessageDispatcher.this, context, dataMessage);
                        } else {
                            iDataMessageCallBackService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}

/*
 * Wraps one data message in a single-entry map from event name to a one-message list and passes
 * the map to StatisticUtils; a null message reports nothing.
 */
package com.heytap.mcssdk.tracking;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reports an event for a received data message.
 */
public final class MessageTracker {
    private MessageTracker() {
    }

    public static void track(Context context, String event, DataMessage dataMessage) {
        if (dataMessage == null) {
            return;
        }
        // Both collections are immutable, so the statistics code cannot add to them.
        Map<String, List<DataMessage>> events = Collections.singletonMap(event, Collections.singletonList(dataMessage));
        StatisticUtils.statisticEvent(context, events);
    }
}

// Stand-in for the heytap push SDK's statistics upload (not in the tree; it reports to the phone's push app):
// logs each event with its messages.
package com.heytap.msp.push.statis;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

public final class StatisticUtils {
    private static final String TAG = StringDecoder._se_v1("").intern();

    private StatisticUtils() {
    }

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            for (DataMessage message : event.getValue()) {
                Log.i(TAG, event.getKey() + message.getTaskID() + message.getStatisticsExtra());
            }
        }
    }
}

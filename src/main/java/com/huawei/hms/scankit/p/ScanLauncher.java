/*
 * Entry points that start scanning analytics and forward event reports. startScan configures
 * logging and sends one tracking event built from the first address; reportEvent logs an event and
 * passes it to EventTrackerHolder; refresh reports an exit.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.EventTrackerBuilder;
import com.huawei.hms.scankit.support.EventTrackerHolder;
import com.huawei.hms.scankit.support.Logger2;

import java.util.LinkedHashMap;
import java.util.List;

public class ScanLauncher {
    /**
     * Single shared instance; volatile so a replacement assigned on one thread is seen by others.
     */
    public static volatile ScanLauncher instance = new ScanLauncher();

    /**
     * Returns false with only a warning logged when the context is null or the list is null or
     * empty. Otherwise the first address is written into both value slots 0 and 1 and the
     * remaining entries are not used.
     */
    public boolean startScan(Context context, List<String> addresses) {
        // Log tag.
        String logTag = StringDecoder._se_v1("").intern();
        if (context == null || addresses == null || addresses.isEmpty()) {
            Logger2.warn(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        Logger2.setLevel(3);
        new EventTrackerBuilder(context).setEnabled(false).setVerbose(false).setValue(1, addresses.get(0))
                .setValue(0, addresses.get(0)).send();
        Logger2.info(logTag, StringDecoder._se_v1("").intern());
        return true;
    }

    public void reportEvent(int eventId, String eventName, LinkedHashMap<String, String> content) {
        // The message joins the event id and the content map's toString, so every entry of the map
        // is written to the log.
        String message = StringDecoder._se_v1("").intern() + eventId + StringDecoder._se_v1("").intern() + content;
        Logger2.info(StringDecoder._se_v1("").intern(), message);
        EventTrackerHolder.report(eventId, eventName, content);
    }

    public void refresh() {
        EventTrackerHolder.reportExit();
    }
}

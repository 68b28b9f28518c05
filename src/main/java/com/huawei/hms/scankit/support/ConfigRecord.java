/*
 * Runs as a BackgroundTask: it loads the stored report lists of a module and slot, uploads each
 * list through a ReportBatcher, then deletes that list's stored entry by its key. Deletion follows
 * the upload call for the same entry, so an exception in between leaves the entry stored. The
 * reason is only logged.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

/**
 * Sends the stored records of a module's slot (all of them for an empty slot) and removes them from the store.
 */
final class ConfigRecord implements BackgroundTask {
    private final String module;
    private final String slot;
    private final String reason;

    ConfigRecord(String module, String slot, String reason) {
        this.module = module;
        this.slot = slot;
        this.reason = reason;
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        Logger2.info("", reason);
        Map<String, List<ReportPayload>> stored = PreferenceCacheLoader.loadMerged(context, module, slot);
        for (Map.Entry<String, List<ReportPayload>> entry : stored.entrySet()) {
            new ReportBatcher(entry.getValue(), slot, module, ReportFacade.getValue(module, slot)).upload();
            PrefsStore.remove(context, StringDecoder._se_v1("").intern(), entry.getKey());
        }
    }
}

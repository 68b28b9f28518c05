/*
 * Maps the generic Uploader calls onto a count store's own methods: addEvent goes to addRecord,
 * upload goes to persistAndClear, and setEventMap forwards to setCache. Implementers supply only
 * the four abstract methods, and flushPending is reached only by calling it directly.
 */
package com.xiaomi.storage;

import com.xiaomi.stats.upload.StatsEvent;

import java.util.HashMap;

/**
 * The counts' store, under its own method names ({@link StatCache}).
 */
public interface CountUploader extends Uploader {
    void addRecord(StatsEvent event);

    void setCache(HashMap<String, HashMap<String, StatsEvent>> cache);

    void persistAndClear();

    void flushPending();

    default void setEventMap(HashMap<String, HashMap<String, StatsEvent>> cache) {
        setCache(cache);
    }

    @Override
    default void addEvent(StatsEvent event) {
        addRecord(event);
    }

    @Override
    default void upload() {
        persistAndClear();
    }
}

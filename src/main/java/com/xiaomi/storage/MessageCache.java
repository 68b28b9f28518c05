/*
 * Maps the generic Uploader calls onto a timed-event store's own methods: addEvent goes to add,
 * upload goes to flush, and setPendingEvents forwards to setCache. Implementers supply only the
 * four abstract methods, and processFiles is reached only by calling it directly.
 */
package com.xiaomi.storage;

import com.xiaomi.stats.upload.StatsEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The timed events' store, under its own method names ({@link MessageStore}).
 */
public interface MessageCache extends Uploader {
    void add(StatsEvent event);

    void setCache(HashMap<String, ArrayList<StatsEvent>> messageMap);

    void flush();

    void processFiles();

    default void setPendingEvents(HashMap<String, ArrayList<StatsEvent>> messageMap) {
        setCache(messageMap);
    }

    @Override
    default void addEvent(StatsEvent event) {
        add(event);
    }

    @Override
    default void upload() {
        flush();
    }
}

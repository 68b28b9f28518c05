/*
 * Implemented by the count and timed event stores, which forward both calls to their own methods.
 */
package com.xiaomi.storage;

import com.xiaomi.stats.upload.StatsEvent;

/**
 * Takes stats events and writes them out on upload.
 */
public interface Uploader {
    void addEvent(StatsEvent event);

    void upload();
}

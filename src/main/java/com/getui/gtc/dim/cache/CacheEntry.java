/*
 * Pairs a cached value with the time it was stored; both fields are public and stay mutable after
 * construction.
 */
package com.getui.gtc.dim.cache;

public final class CacheEntry<T> {

    public T value;
    public long timestamp;

    public CacheEntry(T value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}

/*
 * Holds the one shared policy object, created when the class loads, and exposes the mode field it
 * inherits from DimPolicy.
 */
package com.getui.gtc.dim.cache;

/**
 * 设备信息采集策略的实例
 */
public final class DimSettings extends DimPolicy {

    private static final DimSettings INSTANCE = new DimSettings();

    private DimSettings() {
    }

    public static DimSettings getInstance() {
        return INSTANCE;
    }

    public int getMode() {
        return mode;
    }
}

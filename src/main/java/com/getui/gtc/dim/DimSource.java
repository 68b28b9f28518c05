package com.getui.gtc.dim;

/**
 * 设备信息由哪个调用方采集
 */
public final class DimSource {

    public final Caller caller;

    private DimSource(Caller caller) {
        this.caller = caller;
    }

    public static DimSource of(Caller caller) {
        return new DimSource(caller);
    }
}

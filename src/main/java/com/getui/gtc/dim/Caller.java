package com.getui.gtc.dim;

/**
 * 设备信息的调用方，index 为其在调用方掩码中的位
 */
public enum Caller {
    PUSH(1),
    IDO(1 << 1),
    GY(1 << 2),
    WUS(1 << 3),
    ONEID(1 << 4),
    UNKNOWN(0);

    public final int index;

    Caller(int index) {
        this.index = index;
    }

    public boolean containAt(int mask) {
        return (mask & index) != 0;
    }
}

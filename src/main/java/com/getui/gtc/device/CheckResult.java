package com.getui.gtc.device;

/**
 * 网络探测结果
 */
public final class CheckResult {

    public final int code;
    public final String message;
    public final String value;

    public CheckResult(int code, String message, String value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }
}

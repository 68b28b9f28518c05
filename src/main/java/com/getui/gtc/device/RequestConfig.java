package com.getui.gtc.device;

public final class RequestConfig {
    public int type;
}

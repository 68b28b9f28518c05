package com.getui.gtc.dim;

public enum AllowSysCall {
    NOT_ALLOW,
    ALL_ALLOW
}

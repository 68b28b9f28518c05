/*
 * Receives one request result; because onResult may throw any Throwable, its callers have to
 * handle that.
 */
package com.getui.gtc.net.http;

/**
 * 请求结果回调
 */
public interface RequestListener {
    void onResult(Object result) throws Throwable;
}

/*
 * Callbacks for one configuration fetch; every method is a no-op, so a caller overrides only the
 * outcomes it cares about.
 */
package com.getui.gtc.dyc;

import java.util.Map;

/**
 * 动态配置请求的结果
 */
public abstract class ConfigListener {

    /**
     * @param oldConfig 请求前本地的配置，可能为 null
     * @param newConfig 服务端返回的配置
     */
    public void onSuccess(Map<String, String> oldConfig, Map<String, String> newConfig) {
    }

    /**
     * message is the HTTP status code followed directly by the response body text.
     */
    public void onFailure(String message) {
    }

    /**
     * @param e 其 cause 为请求中的异常
     */
    public void onError(Exception e) {
    }
}

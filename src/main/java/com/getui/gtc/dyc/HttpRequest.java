/*
 * Immutable parameters for one configuration fetch, filled in through the nested builder and read
 * by HttpClient through package-private fields. build copies the builder's fields as they stand
 * and checks nothing. Any string left unset stays null, and an unset timeout stays 0.
 */
package com.getui.gtc.dyc;

/**
 * 动态配置请求
 */
public final class HttpRequest {

    /**
     * Used as the storage key for the module's config and its fetch time, and also sent as a field
     * of the request body.
     */
    final String module;
    final String url;
    final String appId;
    final String clientId;
    final String version;
    /**
     * Compared in HttpClient.execute with the milliseconds since the last successful fetch; with
     * 0, every execute call queues a fetch.
     */
    final long timeout;
    /**
     * May be null; HttpClient then uses a listener that ignores every outcome.
     */
    final ConfigListener listener;

    HttpRequest(RequestBuilder builder) {
        this.module = builder.module;
        this.url = builder.url;
        this.appId = builder.appId;
        this.clientId = builder.clientId;
        this.version = builder.version;
        this.timeout = builder.timeout;
        this.listener = builder.listener;
    }

    /**
     * Each setter returns the builder so that calls can be chained; setting a field twice keeps
     * the last value.
     */
    public static final class RequestBuilder {
        String module;
        String url;
        String appId;
        String clientId;
        String version;
        long timeout;
        ConfigListener listener;

        public RequestBuilder module(String module) {
            this.module = module;
            return this;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public RequestBuilder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public RequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * @param timeout 本地配置的有效时长（毫秒），过期后重新请求
         */
        public RequestBuilder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder listener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}

/*
 * Immutable set of fields for a config request, filled through the nested Builder and copied once
 * by build; the builder's tag becomes the key field. Setters return the builder for chaining and
 * check nothing, so an unset string stays null, cacheTime stays 0 and callback stays null.
 */
package com.igexin.push.core.settings;

// A request for the push client's part of the dynamic config; its tag is the key it is kept under.
public final class RequestParams {
    public final String key;
    public final String url;
    public final String version;
    public final String appId;
    public final String cid;
    public final String module;
    public final long cacheTime;
    public final ConfigCallback callback;

    /**
     * Package-private, so instances come only from Builder.build; later builder changes do not
     * reach an instance already built.
     */
    RequestParams(Builder builder) {
        key = builder.tag;
        url = builder.url;
        version = builder.version;
        appId = builder.appId;
        cid = builder.cid;
        module = builder.module;
        cacheTime = builder.cacheTime;
        callback = builder.callback;
    }

    public static final class Builder {
        String tag;
        String url;
        String version;
        String appId;
        String cid;
        String module;
        long cacheTime;
        ConfigCallback callback;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public Builder setCallback(ConfigCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several requests.
         */
        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}

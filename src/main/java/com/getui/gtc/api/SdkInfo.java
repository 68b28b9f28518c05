/*
 * Immutable description of a module, assembled through the nested Builder. Each setter stores one
 * value and returns the builder for chaining. build passes the builder to the package-private
 * constructor, which copies every field. Values are read only through the getters, so a built
 * SdkInfo does not change when its builder is reused.
 */
package com.getui.gtc.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接入 gtc 的模块信息
 */
public final class SdkInfo {

    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    private final Map<String, Boolean> stubs;

    SdkInfo(Builder builder) {
        this.moduleName = builder.moduleName;
        this.version = builder.version;
        this.appid = builder.appid;
        this.cid = builder.cid;
        this.psUrl = builder.psUrl;
        // The stubs map is copied into a new LinkedHashMap and wrapped unmodifiable. Later addStub
        // calls on the same builder therefore leave this object alone, insertion order is kept,
        // and writes through getStubs throw UnsupportedOperationException.
        this.stubs = Collections.unmodifiableMap(new LinkedHashMap<>(builder.stubs));
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    /**
     * @return 模块带的 stub 类名
     */
    public Map<String, Boolean> getStubs() {
        return stubs;
    }

    public static final class Builder {
        String moduleName;
        String version;
        String appid;
        String cid;
        String psUrl;
        final Map<String, Boolean> stubs = new LinkedHashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /**
         * A repeated className replaces its flag but keeps its first position in the order.
         */
        public Builder addStub(String className, boolean enabled) {
            stubs.put(className, enabled);
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}

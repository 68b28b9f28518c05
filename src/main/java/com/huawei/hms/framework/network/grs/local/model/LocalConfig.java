/*
 * Holds the parsed configuration: services by name in a ConcurrentHashMap, plus a version and a
 * cache time. putService replaces any service with the same name. getService returns null for an
 * unknown name, and a null name or service passed to putService throws NullPointerException.
 * cacheTime can be set here but not read.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local GRS configuration: its services by name, its version and its cache time.
 */
public class LocalConfig {
    private final Map<String, ServiceInfo> services = new ConcurrentHashMap<>(16);
    private String version;
    private long cacheTime;

    public ServiceInfo getService(String serviceName) {
        return services.get(serviceName);
    }

    public void putService(String serviceName, ServiceInfo service) {
        services.put(serviceName, service);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}

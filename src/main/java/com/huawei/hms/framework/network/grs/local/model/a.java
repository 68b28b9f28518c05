package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local GRS configuration: its services by name, its version and its cache time.
 */
public class a {
    private final Map<String, c> a = new ConcurrentHashMap<>(16);
    private String b;
    private long c;

    public c a(String serviceName) {
        return a.get(serviceName);
    }

    public void a(String serviceName, c service) {
        a.put(serviceName, service);
    }

    public void b(String version) {
        b = version;
    }

    public String a() {
        return b;
    }

    public void a(long cacheTime) {
        c = cacheTime;
    }
}

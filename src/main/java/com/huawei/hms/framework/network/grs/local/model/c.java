package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local configuration: its name, the keys that say where its country comes from,
 * its endpoints by name and its own country groups.
 */
public class c {
    private String a;
    private String b;
    private final Map<String, d> c = new ConcurrentHashMap<>(16);
    private List<b> d;

    public void b(String name) {
        a = name;
    }

    public void c(String routeBy) {
        b = routeBy;
    }

    public String b() {
        return b;
    }

    public void a(String endpointName, d endpoint) {
        c.put(endpointName, endpoint);
    }

    public d a(String endpointName) {
        return endpointName == null ? null : c.get(endpointName);
    }

    public void a(List<b> countryGroups) {
        d = countryGroups;
    }

    public List<b> a() {
        return d;
    }
}

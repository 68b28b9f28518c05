package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country group: its id (the endpoint name of its countries), name, description and countries.
 */
public class b {
    private String a;
    private String b;
    private String c;
    private Set<String> d = new HashSet<>(16);

    public void a(String name) {
        a = name;
    }

    public void b(String id) {
        b = id;
    }

    public void c(String description) {
        c = description;
    }

    public void a(Set<String> countries) {
        d = countries;
    }

    public Set<String> a() {
        return d;
    }

    public String b() {
        return b;
    }
}

package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * An endpoint of a service: its name and its URLs by key.
 */
public class d {
    private String a;
    private Map<String, String> b;

    public void a(String name) {
        a = name;
    }

    public String b() {
        return a;
    }

    public void a(Map<String, String> urls) {
        b = urls;
    }

    public Map<String, String> a() {
        return b;
    }
}

/*
 * Model of one endpoint: the name ServiceInfo stores it under and a map of URL parameters. urls
 * stays null until setUrls, which keeps the caller's map reference.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * An endpoint of a service: its name and its URLs by key.
 */
public class Endpoint {
    private String name;
    private Map<String, String> urls;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }

    public Map<String, String> getUrls() {
        return urls;
    }
}

/*
 * Model of one configured service: its name, a routing string, endpoints keyed by name and its own
 * country groups. putEndpoint replaces an endpoint with the same name. countryGroups is null when
 * the configuration had neither group key, and an empty list when the groups were present but
 * empty or malformed.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the local configuration: its name, the keys that say where its country comes from,
 * its endpoints by name and its own country groups.
 */
public class ServiceInfo {
    private String name;
    private String routeBy;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>(16);
    private List<CountryGroup> countryGroups;

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteBy(String routeBy) {
        this.routeBy = routeBy;
    }

    public String getRouteBy() {
        return routeBy;
    }

    public void putEndpoint(String endpointName, Endpoint endpoint) {
        endpoints.put(endpointName, endpoint);
    }

    public Endpoint getEndpoint(String endpointName) {
        // The null check is needed because ConcurrentHashMap.get(null) throws
        // NullPointerException; a null name returns null instead.
        return endpointName == null ? null : endpoints.get(endpointName);
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<CountryGroup> getCountryGroups() {
        return countryGroups;
    }
}

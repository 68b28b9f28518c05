/*
 * Model of one country group filled by the parser: the id is the group's JSON key, name and
 * description come from the group object, and countries are a set of strings. Only the id and the
 * countries can be read back.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country group: its id (the endpoint name of its countries), name, description and countries.
 */
public class CountryGroup {
    private String name;
    private String id;
    private String description;
    /**
     * Defaults to an empty set, so getCountries returns null only after setCountries(null).
     * setCountries keeps the caller's set reference.
     */
    private Set<String> countries = new HashSet<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public String getId() {
        return id;
    }
}

/*
 * A mutable holder filled through setters, whose fields stay null or zero until set.
 * GrsQueryManager reads the service list, rejecting more than ten entries, and appends the service
 * id to each entry it accepts.
 */
package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * The GRS server configuration: server URLs, the path that follows them, and the query timeout in seconds.
 */
public class ConfigResult {
    private List<String> serviceList;
    private String serviceId;
    private int timeout;

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

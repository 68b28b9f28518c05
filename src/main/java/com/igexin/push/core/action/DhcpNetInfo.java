/*
 * Plain holder of a network's gateway, IP address and prefix length.
 */
package com.igexin.push.core.action;

public class DhcpNetInfo {
    public String gateway;
    public String ipAddress;
    public int prefixLength;
}

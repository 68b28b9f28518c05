/*
 * Reads two device facts and returns null instead of throwing on any failure. getGatewayAddress
 * turns the DHCP gateway of the connected Wi-Fi into dotted text. getVendor calls, through
 * reflection, a static string lookup method with a single key.
 */
package com.getui.gtc.dim.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import java.lang.reflect.Method;
import java.net.InetAddress;

public final class DeviceInfo {

    /**
     * @return 已连接 Wi-Fi 的网关地址，ssid 为空时为 null
     */
    public static String getGatewayAddress(Context context, String ssid) {
        // An empty or null SSID is taken as no Wi-Fi connection, so the system service is never
        // queried.
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = manager.getDhcpInfo();
            // A gateway value of 0 means DHCP reported none.
            if (info == null || info.gateway == 0) {
                return null;
            }
            int gateway = info.gateway;
            // The int holds the first octet in its low byte, so the bytes are taken from low to
            // high; for example, 0x0101A8C0 gives C0, A8, 01, 01, which reads as 192.168.1.1.
            byte[] address = {(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)};
            return InetAddress.getByAddress(address).getHostAddress();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @return 厂商系统属性中的地区
     */
    public static String getVendor() {
        try {
            // The class, method and key names are all resolved at run time, so a failure at any
            // step lands in the catch and yields null.
            Class<?> properties = Class.forName(H299b8be0._se_v1("").intern());
            Method get = properties.getMethod(H299b8be0._se_v1("").intern(), String.class);
            return (String) get.invoke(null, H299b8be0._se_v1("").intern());
        } catch (Throwable e) {
            return null;
        }
    }
}

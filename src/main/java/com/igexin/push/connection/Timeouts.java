/*
 * Constants for choosing hosts: the channel codes, the mode each channel maps to, the two probe
 * outcomes, and a validity time. INTERVAL is 7200000 ms, which is two hours, and both the address
 * validity and the check period share it.
 */
package com.igexin.push.connection;

// The channels of the host choice and how long probe results and the host list stay good.
public final class Timeouts {
    // how long a probed host list and a probed address stay good, and how often they are checked
    public static final long INTERVAL = 7200000L;
    public static final long ipValidDuration = INTERVAL;
    public static final long checkInterval = INTERVAL;

    public static final class ChannelType {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }

    // the main hosts serve Wi-Fi, the backup hosts mobile networks
    public static final class Mode {
        public static final int MAIN = ChannelType.WIFI;
        public static final int BACKUP = ChannelType.MOBILE;
    }

    public enum ProbeResult {
        SUCCESS, FAILURE
    }
}

/*
 * The main channel is one lazily made XfrManager built from PushConfig.apConfig and appKey,
 * reporting Timeouts.Mode.MAIN, which is 1 for Wi-Fi. getInstance is synchronized so only one
 * instance is ever built, and each getStrategy call returns a new ConnectListener bound to this
 * channel.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

// The channel of the main hosts, used on Wi-Fi; its host list and state come from the stored values.
public final class PushChannel extends XfrManager {
    private static PushChannel instance;

    private PushChannel() {
        super(PushConfig.apConfig, PushConfig.appKey);
    }

    public static synchronized PushChannel getInstance() {
        if (instance == null) {
            instance = new PushChannel();
        }
        return instance;
    }

    @Override
    public int getChannelType() {
        return Timeouts.Mode.MAIN;
    }

    @Override
    public ConnectListener getStrategy() {
        return new ConnectListener(this);
    }
}

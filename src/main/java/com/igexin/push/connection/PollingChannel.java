/*
 * The backup channel is one lazily made XfrManager built from PushConfig.aqConfig and
 * backupAppKey, reporting Timeouts.Mode.BACKUP, which is 2 for mobile. getInstance is synchronized
 * so two threads cannot build two instances, and getStrategy hands out a new ConnectListener on
 * each call, each tied to this channel.
 */
package com.igexin.push.connection;

import com.igexin.push.core.PushConfig;

// The channel of the backup hosts, used on mobile networks; its host list and state come from the stored values.
public final class PollingChannel extends XfrManager {
    private static PollingChannel instance;

    private PollingChannel() {
        super(PushConfig.aqConfig, PushConfig.backupAppKey);
    }

    public static synchronized PollingChannel getInstance() {
        if (instance == null) {
            instance = new PollingChannel();
        }
        return instance;
    }

    @Override
    public int getChannelType() {
        return Timeouts.Mode.BACKUP;
    }

    @Override
    public ConnectListener getStrategy() {
        return new ConnectListener(this);
    }
}

/*
 * A singleton that coordinates two transfer channels: PushChannel on Wi-Fi and PollingChannel
 * otherwise, with currentMode holding the type last selected. start schedules the repeating
 * HeartbeatTask only when multiple transfer configurations exist, and each heartbeat that finds a
 * network calls reset, which selects the current channel and asks it to refresh. selectChannel
 * releases the other channel's entries whenever the network type flips. restart either tears both
 * channels down (single configuration) or reloads both and starts the selected one.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushSystemUtils;

import java.util.List;

public class ConnectionManager
{

    private static ConnectionManager instance;
    /**
     * Static but written by the constructor and by selectChannel; holds a Timeouts.ChannelType
     * value.
     */
    private static int currentMode;
    private static final String TAG = new StringBuilder(StringDecoder._se_v1("").intern()).append(ConnectionManager.class.getName()).toString();

    private ConnectionManager()
    {
        currentMode = PushSystemUtils.isWifiConnected() ? Timeouts.ChannelType.WIFI : Timeouts.ChannelType.MOBILE;
    }

    public static void start()
    {
        if(!SDKUrlConfig.hasMultipleXfr())
        {
            LogHelper.logFile(TAG + StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        } else
        {
            // The heartbeat goes through the task executor, and its timer then drives reset.
            TaskExecutor.getInstance().dispatchTask(HeartbeatTask.getInstance(), false, true);
            return;
        }
    }

    public final void reset()
    {
        // Does nothing with a single configuration; errors in selecting or refreshing are only
        // logged, so the calling heartbeat is not interrupted by them.
        if(!SDKUrlConfig.hasMultipleXfr())
        {
            return;
        }
        try
        {
            XfrManager xfrmanager = selectChannel();
            xfrmanager.refreshIfNeeded();
        }
        catch(Throwable throwable)
        {
            LogHelper.logException(throwable);
        }
    }

    public static synchronized ConnectionManager getInstance()
    {
        // Lazy creation inside a synchronized method; the first call also sets currentMode from
        // the network state.
        if(instance == null)
        {
            instance = new ConnectionManager();
        }
        return instance;
    }

    // Picks the channel for the current network and stops the other one when the channel type changed
    public final synchronized XfrManager selectChannel()
    {
        int i;
        XfrManager xfrmanager;
        if(PushSystemUtils.isWifiConnected())
        {
            xfrmanager = PushChannel.getInstance();
        } else
        {
            xfrmanager = PollingChannel.getInstance();
        }
        // The chosen channel reports its own type, which is compared with the last one selected.
        i = xfrmanager.getChannelType();
        // E.g. moving from mobile to Wi-Fi: PushChannel is chosen, WIFI differs from MOBILE, so
        // PollingChannel's entries are released; an unchanged type releases nothing.
        if(i != currentMode)
        {
            if(i == Timeouts.ChannelType.WIFI)
            {
                XfrManager xfrmanager1 = PollingChannel.getInstance();
                xfrmanager1.releaseEntries();
            } else
            if(i == Timeouts.ChannelType.MOBILE)
            {
                XfrManager xfrmanager2 = PushChannel.getInstance();
                xfrmanager2.releaseEntries();
            }
        }
        currentMode = i;
        return xfrmanager;
    }

    public final TransferMode getTransferMode()
    {
        // Every call reselects the channel, so it may release the other channel's entries as a
        // side effect.
        return selectChannel().xfrState;
    }

    public final void restart()
    {
        if(!SDKUrlConfig.hasMultipleXfr())
        {
            // Single configuration: release both channels and stop the heartbeat, then clear both
            // states, rewind both channels and clear the stored configurations, logging any error.
            PushChannel pushchannel = PushChannel.getInstance();
            pushchannel.releaseEntries();
            PollingChannel.getInstance().releaseEntries();
            HeartbeatTask.getInstance().stop();
            try
            {
                PollingChannel.getInstance().xfrState.applyEntries((List)null);
                PushChannel.getInstance().xfrState.applyEntries((List)null);
                pushchannel.resetToFirst();
                PollingChannel.getInstance().resetToFirst();
                PushChannel.getInstance();
                XfrManager.clearStoredXfrs();
            }
            catch(Throwable throwable)
            {
                LogHelper.logException(throwable);
            }
            return;
        }
        try
        {
            // Multiple configurations: stored configurations are cleared before both channels
            // reload, then only the selected channel's entries are started.
            PushChannel pushchannel1 = PushChannel.getInstance();
            XfrManager.clearStoredXfrs();
            pushchannel1.reload();
            PollingChannel.getInstance().reload();
            XfrManager xfrmanager = selectChannel();
            if(xfrmanager != null)
            {
                xfrmanager.startEntries();
            }
            return;
        }
        catch(Throwable throwable1)
        {
            LogHelper.logException(throwable1);
        }
    }
}

/*
 * Receives connectivity callbacks and, on onAvailable while the shared flag is set, schedules one
 * fetch over that network. The other callbacks only log or defer to the superclass. The
 * AtomicBoolean is shared with the code that creates this callback and is cleared on use, so later
 * availability events start no further fetches until it is set again.
 */
package com.getui.gtc.device;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.log.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final NetworkFetcher fetcher;
    /**
     * True means a fetch is still owed.
     */
    final AtomicBoolean notified;

    public NetworkStateCallback(NetworkFetcher fetcher, AtomicBoolean notified) {
        this.fetcher = fetcher;
        this.notified = notified;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        String tag = StringDecoder._se_v1("").intern();
        LogUtils.fileLog(tag);
        // getAndSet checks and clears in one atomic step, so when onAvailable calls race only one
        // of them schedules a fetch.
        if (notified.getAndSet(false)) {
            // The fetch is queued on ScheduleQueue instead of running inside the callback.
            ScheduleQueue.getInstance()
                .addSchedule(
                    new Runnable() {
                        @Override
                        public final void run() {
                            NetworkStateCallback.this.fetcher.fetch(network);
                        }
                    }
                );
        }
    }

    @Override
    public final void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
    }

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
        // Only logs. The flag is left untouched, so a later onAvailable can still fetch.
        String tag = StringDecoder._se_v1("").intern();
        LogUtils.fileLog(tag);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        String prefix = StringDecoder._se_v1("").intern();
        LogUtils.fileLog(prefix + linkProperties.getInterfaceName());
    }
}

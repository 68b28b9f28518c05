/*
 * Holds one host name and port together with a probed IP, its latency and probe time, and two
 * counters that decide whether the cached IP is used. A probe fills the entry through update or
 * wipes it through clear; callers then use acquire to get the cached IP while it is fresh and
 * unused, or the host name otherwise, and shouldRetry to decide whether another attempt is due.
 * The public accessors and mutators are synchronized on the entry because the probe thread writes
 * it, but toJson is not.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class HostEntry
{

    private static final String TAG = "";
    /**
     * Integer.MAX_VALUE means no measured latency, and toJson omits it then.
     */
    long latency;
    String ip;
    int port;
    private String host;
    /**
     * Counts uses of the cached IP since the last probe; any value above zero makes isValid fail.
     */
    private int failCount;
    private final int version = 1;
    /**
     * Counts fallbacks to the host name since the last probe or the last retry decision.
     */
    private int retryCount;
    /**
     * Time of the last successful probe in ms, or -1 when none.
     */
    long timestamp;
    boolean available;

    public HostEntry()
    {
        latency = 2147483647L;
        timestamp = -1L;
        available = true;
    }

    public HostEntry(String host, int port)
    {
        latency = 2147483647L;
        timestamp = -1L;
        available = true;
        this.host = host;
        this.port = port;
    }

    private void setPort(int port)
    {
        this.port = port;
    }

    private void setLatency(long latency)
    {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    private void setIp(String ip)
    {
        this.ip = ip;
    }

    private void setAvailable(boolean available)
    {
        this.available = available;
    }

    private String getIp()
    {
        return ip;
    }

    private int getPort()
    {
        return port;
    }

    private void reset()
    {
        ip = null;
        failCount = 0;
        available = true;
    }

    private boolean isValid()
    {
        // The cached IP is usable only when present, no older than Timeouts.ipValidDuration and
        // not yet used; e.g. probed at 10000 with a 60000 window, it stays valid up to 70000.
        return ip != null && System.currentTimeMillis() - timestamp <= Timeouts.ipValidDuration && failCount <= 0;
    }

    public final synchronized String getHost()
    {
        return host;
    }

    public final synchronized String acquire(boolean countUse)
    {
        String address;
        if(isValid())
        {
            if(countUse)
            {
                // A counted use makes the next isValid false, so the cached IP is handed out once
                // per probe.
                failCount = 1 + failCount;
            }
            available = false;
            address = ip;
        } else
        {
            // Stale or used: drop the IP and hand out the host name instead.
            ip = null;
            failCount = 0;
            available = true;
            Object args[] = new Object[0];
            LogHelper.logFile((new StringBuilder(StringDecoder._se_v1("").intern())).append(host).toString(), args);
            if(countUse)
            {
                retryCount = 1 + retryCount;
            }
            address = host;
        }
        return address;
    }

    public final synchronized void setHost(String host)
    {
        this.host = host;
    }

    public final synchronized void update(String address, long probeLatency, long probeTime)
    {
        ip = address;
        latency = probeLatency;
        timestamp = probeTime;
        failCount = 0;
        retryCount = 0;
        available = false;
    }

    public final synchronized void clear()
    {
        ip = null;
        latency = 2147483647L;
        timestamp = -1L;
        available = true;
        failCount = 0;
    }

    public final synchronized long getLatency()
    {
        return latency;
    }

    public final synchronized boolean shouldRetry()
    {
        boolean flag = true;
        if(!isValid())
        {
            // Returns false exactly once after a counted fallback: the counter is reset, so the
            // following call returns true again; a valid IP always answers true.
            if(retryCount > 0)
            {
                retryCount = 0;
                flag = false;
            }
        }
        return flag;
    }

    public final synchronized void resetCounters()
    {
        failCount = 0;
        retryCount = 0;
    }

    public final JSONObject toJson()
    {
        JSONObject jsonobject = null;
        // Yields null unless both host and IP are set, so only probed entries are written; latency
        // and timestamp are left out while at their unset markers.
        if(host != null && ip != null)
        {
            try
            {
                jsonobject = new JSONObject();
                jsonobject.put(StringDecoder._se_v1("").intern(), host);
                jsonobject.put(StringDecoder._se_v1("").intern(), ip);
                long l = latency;
                if(l != 0x7fffffffL)
                {
                    jsonobject.put(StringDecoder._se_v1("").intern(), l);
                }
                jsonobject.put(StringDecoder._se_v1("").intern(), port);
                long l1 = timestamp;
                if(l1 != -1L)
                {
                    jsonobject.put(StringDecoder._se_v1("").intern(), l1);
                }
                boolean flag = available;
                jsonobject.put(StringDecoder._se_v1("").intern(), flag);
                int i = version;
                jsonobject.put(StringDecoder._se_v1("").intern(), i);
            }
            catch(JSONException jsonexception)
            {
                String s = jsonexception.toString();
                LogHelper.logError(StringDecoder._se_v1("").intern(), s);
                // A failed put yields null rather than a partial object.
                jsonobject = null;
            }
        }
        return jsonobject;
    }

}

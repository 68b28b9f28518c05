package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class HostEntry
{

    private static final String TAG = "";
    long latency;
    String ip;
    int port;
    private String host;
    private int failCount;
    private final int version = 1;
    private int retryCount;
    long timestamp;
    boolean available;

    public HostEntry()
    {
        latency = 2147483647L;
        timestamp = -1L;
        available = true;
    }

    public HostEntry(String s, int i)
    {
        latency = 2147483647L;
        timestamp = -1L;
        available = true;
        host = s;
        port = i;
    }

    private void setPort(int i)
    {
        port = i;
    }

    private void setLatency(long l)
    {
        latency = l;
    }

    private void setTimestamp(long l)
    {
        timestamp = l;
    }

    private void setIp(String s)
    {
        ip = s;
    }

    private void setAvailable(boolean flag)
    {
        available = flag;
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
        return ip != null && System.currentTimeMillis() - timestamp <= Timeouts.ipValidDuration && failCount <= 0;
    }

    public final synchronized String getHost()
    {
        return host;
    }

    public final synchronized String acquire(boolean flag)
    {
        String s;
        if(isValid())
        {
            if(flag)
            {
                failCount = 1 + failCount;
            }
            available = false;
            s = ip;
        } else
        {
            ip = null;
            failCount = 0;
            available = true;
            Object aobj[] = new Object[0];
            LogHelper.logFile((new StringBuilder(StringDecoder._se_v1("").intern())).append(host).toString(), aobj);
            if(flag)
            {
                retryCount = 1 + retryCount;
            }
            s = host;
        }
        return s;
    }

    public final synchronized void setHost(String s)
    {
        host = s;
    }

    public final synchronized void update(String s, long l, long l1)
    {
        ip = s;
        latency = l;
        timestamp = l1;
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
                jsonobject = null;
            }
        }
        return jsonobject;
    }

}

/*
 * Holds one host entry, the listener that wants probe results for it, and the Future of the probe
 * running for it. A probe is a ConnectCallable submitted to the shared cached pool. stop and
 * detach cancel it with interruption, and detach first clears the listener under the
 * ConnectListener class lock so a finishing probe finds no listener. resolveIpString turns a
 * connected socket's InetAddress into a dotted string through reflection, falling back to
 * getHostAddress only when PushConfig allows it.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.PushConfig;
import com.igexin.thread.ThreadPoolManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.concurrent.Future;

public final class ConnectTask
{

    private static final String emptyText = "";
    private static final long timeout = 60L;
    /**
     * Set by submit and startIfListening, cleared by cancelTask; only one probe per task is
     * tracked, so a second submit overwrites the reference to the first.
     */
    Future<HostEntry> future;
    /**
     * Shared with the running probe, which updates or clears it in place.
     */
    HostEntry host;
    ConnectListener listener;
    boolean connected;

    public ConnectTask()
    {
    }

    public static String resolveIpString(InetAddress inetaddress)
        throws NoSuchMethodException
    {
        String s = StringDecoder._se_v1("").intern();
        String s1 = StringDecoder._se_v1("").intern();
        try
        {
            // Invokes a declared no-argument method on the address by reflection and reads an int
            // field of its result; any failure in this chain, including a field that is not an
            // Integer, goes to the catch.
            Method method = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(StringDecoder._se_v1("").intern());
            method.setAccessible(true);
            Object obj = method.invoke(inetaddress);
            Field field = obj.getClass().getDeclaredField(StringDecoder._se_v1("").intern());
            field.setAccessible(true);
            int i = (Integer)field.get(obj);
            // Formats the reflected int as a dotted address, highest byte first
            String s2 = (i >>> 24 & 0xff) + s1 + (i >>> 16 & 0xff) + s1 + (i >>> 8 & 0xff) + s1 + (i & 0xff);
            LogHelper.logDebug(s, StringDecoder._se_v1("").intern().concat(String.valueOf(s2)));
            return s2;
        }
        catch(Throwable throwable)
        {
            // Without the fallback flag the failure becomes a NoSuchMethodException, which
            // ConnectCallable catches and reports as a failed probe.
            if(!PushConfig.allowHostAddressFallback)
            {
                throw new NoSuchMethodException(StringDecoder._se_v1("").intern());
            }
            LogHelper.logDebug(s, StringDecoder._se_v1("").intern());
            return inetaddress.getHostAddress();
        }
    }

    private void setHost(HostEntry hostentry)
    {
        host = hostentry;
    }

    private void setConnected(boolean flag)
    {
        connected = flag;
    }

    private static boolean isConnected(ConnectTask connecttask)
    {
        return connecttask.connected;
    }

    private static ConnectListener getListener(ConnectTask connecttask)
    {
        return connecttask.listener;
    }

    private static HostEntry getHostOf(ConnectTask connecttask)
    {
        return connecttask.host;
    }

    private HostEntry getHost()
    {
        return host;
    }

    private static String describe(ConnectTask connecttask)
    {
        return connecttask.getDescription();
    }

    private void startIfListening()
    {
        // Submits only while a listener is attached, checked under the same lock setListener
        // takes.
        synchronized(ConnectListener.class)
        {
            if(listener != null)
            {
                future = ThreadPoolManager.getInstance().cachedPool.submit(new ConnectCallable(this));
            }
        }
    }

    private void submit()
    {
        // Submits unconditionally and replaces any tracked Future without cancelling it.
        future = ThreadPoolManager.getInstance().cachedPool.submit(new ConnectCallable(this));
    }

    private void cancelTask()
    {
        try
        {
            Future<HostEntry> future = this.future;
            // Only a live Future is cancelled; cancel(true) interrupts the probe thread, which
            // makes ConnectCallable skip its work or drop its success report, while a finished or
            // already cancelled Future stays referenced.
            if(future != null && !future.isCancelled() && !this.future.isDone())
            {
                this.future.cancel(true);
                this.future = null;
            }
        }
        catch(Exception exception)
        {
            LogHelper.logException(exception);
        }
    }

    public final void stop()
    {
        getDescription();
        String s1 = (new StringBuilder(StringDecoder._se_v1("").intern())).append(getDescription()).append(StringDecoder._se_v1("").intern()).toString();
        Object aobj[] = new Object[0];
        LogHelper.logFile(s1, aobj);
        cancelTask();
    }

    public final void setListener(ConnectListener connectlistener)
    {
        synchronized(ConnectListener.class)
        {
            listener = connectlistener;
        }
    }

    public final void detach()
    {
        // The listener is cleared before cancelling, so a probe finishing in between finds no
        // listener and reports nothing.
        setListener(null);
        cancelTask();
    }

    public final String getDescription()
    {
        // Throws NullPointerException when no host entry has been set.
        return host.getHost() + StringDecoder._se_v1("").intern() + host.ip;
    }

}

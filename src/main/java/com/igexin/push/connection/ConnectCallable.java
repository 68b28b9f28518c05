package com.igexin.push.connection;

import android.annotation.SuppressLint;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.log.LogHelper;
import com.igexin.thread.ThreadPoolManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

// Opens a test connection to the task's host entry and reports the outcome to the task's listener
final class ConnectCallable
    implements Callable
{

    final ConnectTask outer;

    public ConnectCallable(ConnectTask connecttask)
    {
        outer = connecttask;
    }

    @SuppressLint("NewApi")
    private HostEntry probe()
    {
        Thread.currentThread().hashCode();
        ThreadPoolManager.getInstance().cachedPool.getActiveCount();
        if(!Thread.currentThread().isInterrupted())
        {
            Socket socket = null;
            try
            {
                if(Thread.currentThread().isInterrupted())
                {
                    LogHelper.logError(StringDecoder._se_v1("").intern(), Thread.currentThread().getName() + StringDecoder._se_v1("").intern());
                    return null;
                }
                // Waits until no listener change is in progress
                synchronized(ConnectListener.class)
                {
                }
                long l = System.currentTimeMillis();
                String as1[] = ByteCodec.parseUri(outer.host.getHost());
                socket = new Socket();
                socket.connect(new InetSocketAddress(as1[1], outer.host.port), 2500);
                long l1 = System.currentTimeMillis();
                String s2 = ConnectTask.resolveIpString(socket.getInetAddress());
                HostEntry hostentry = outer.host;
                String s3 = (new StringBuilder(StringDecoder._se_v1("").intern())).append(s2).append(StringDecoder._se_v1("").intern()).append(outer.host.port).toString();
                long l2 = l1 - l;
                hostentry.update(s3, l2, l1);
                outer.getDescription();
                Object aobj2[] = new Object[0];
                LogHelper.logFile((new StringBuilder(StringDecoder._se_v1("").intern())).append(outer.getDescription()).append(StringDecoder._se_v1("").intern()).append(outer.host.getLatency()).toString(), aobj2);
                synchronized(ConnectListener.class)
                {
                    if(outer.listener != null && !Thread.currentThread().isInterrupted())
                    {
                        outer.listener.onResult(Timeouts.ProbeResult.SUCCESS, outer.host);
                    }
                }
            }
            catch(Exception exception3)
            {
                String s6 = StringDecoder._se_v1("").intern();
                String s7 = (new StringBuilder(StringDecoder._se_v1("").intern())).append(outer.getDescription()).append(StringDecoder._se_v1("").intern()).append(exception3.getMessage()).toString();
                LogHelper.logDebug(s6, s7);
                synchronized(ConnectListener.class)
                {
                    if(outer.listener != null)
                    {
                        outer.host.clear();
                        outer.listener.onResult(Timeouts.ProbeResult.FAILURE, outer.host);
                    }
                }
            }
            finally
            {
                if(socket != null && !socket.isClosed())
                {
                    try
                    {
                        socket.close();
                    }
                    catch(Exception exception5)
                    {
                        LogHelper.logException(exception5);
                    }
                }
                Thread.currentThread().hashCode();
                ThreadPoolManager.getInstance().cachedPool.getActiveCount();
            }
        }
        return outer.host;
    }

    @Override
    @SuppressLint("NewApi")
    public final Object call()
        throws Exception
    {
        return probe();
    }
}

/*
 * Probes one host entry on a pooled worker thread. It times a TCP connect to the entry's host and
 * port, records the resolved address and latency in the shared HostEntry, and reports success or
 * failure to the task's ConnectListener. ConnectTask submits it and keeps its Future, so
 * cancelling that Future interrupts the thread; the interrupt checks then skip the work or
 * suppress a success report. Listener checks and reports run under the ConnectListener class lock,
 * which setListener also takes, so a listener cleared under that lock is not called by these
 * reports.
 */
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

    /**
     * The owning task; the probe reads its listener and description and writes results into its
     * HostEntry through this reference.
     */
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
        // An interrupted thread skips the probe entirely and returns the task's host untouched.
        if(!Thread.currentThread().isInterrupted())
        {
            Socket socket = null;
            try
            {
                // Checked again inside the try, so an interrupt arriving between the two checks
                // returns null; the finally block still runs, but with a null socket it closes
                // nothing.
                if(Thread.currentThread().isInterrupted())
                {
                    LogHelper.logError(StringDecoder._se_v1("").intern(), Thread.currentThread().getName() + StringDecoder._se_v1("").intern());
                    return null;
                }
                // Waits until no listener change is in progress
                synchronized(ConnectListener.class)
                {
                }
                long startTime = System.currentTimeMillis();
                // parseUri splits the host string, and element 1 is passed as the hostname to
                // connect to, with the port taken from the entry.
                String hostParts[] = ByteCodec.parseUri(outer.host.getHost());
                socket = new Socket();
                // The connect waits at most 2500 ms; a timeout or an unreachable host throws and
                // lands in the failure branch.
                socket.connect(new InetSocketAddress(hostParts[1], outer.host.port), 2500);
                long connectedAt = System.currentTimeMillis();
                String ip = ConnectTask.resolveIpString(socket.getInetAddress());
                HostEntry hostentry = outer.host;
                String address = (new StringBuilder(StringDecoder._se_v1("").intern())).append(ip).append(StringDecoder._se_v1("").intern()).append(outer.host.port).toString();
                // The measured time covers address resolution and the connect, e.g. start 1000 ms
                // and connected 1180 ms gives 180; update also resets the entry's fail and retry
                // counters.
                long latency = connectedAt - startTime;
                hostentry.update(address, latency, connectedAt);
                outer.getDescription();
                Object args[] = new Object[0];
                LogHelper.logFile((new StringBuilder(StringDecoder._se_v1("").intern())).append(outer.getDescription()).append(StringDecoder._se_v1("").intern()).append(outer.host.getLatency()).toString(), args);
                synchronized(ConnectListener.class)
                {
                    // A probe interrupted after connecting drops its success report, so a
                    // cancelled probe does not announce a result.
                    if(outer.listener != null && !Thread.currentThread().isInterrupted())
                    {
                        outer.listener.onResult(Timeouts.ProbeResult.SUCCESS, outer.host);
                    }
                }
            }
            catch(Exception exception)
            {
                String tag = StringDecoder._se_v1("").intern();
                String message = (new StringBuilder(StringDecoder._se_v1("").intern())).append(outer.getDescription()).append(StringDecoder._se_v1("").intern()).append(exception.getMessage()).toString();
                LogHelper.logDebug(tag, message);
                synchronized(ConnectListener.class)
                {
                    // Unlike success, failure is reported even when interrupted, and the entry is
                    // cleared (no IP, latency at its maximum) only when a listener is attached.
                    if(outer.listener != null)
                    {
                        outer.host.clear();
                        outer.listener.onResult(Timeouts.ProbeResult.FAILURE, outer.host);
                    }
                }
            }
            finally
            {
                // The socket is only a test connection, so whichever path created it closes it
                // here.
                if(socket != null && !socket.isClosed())
                {
                    try
                    {
                        socket.close();
                    }
                    catch(Exception closeException)
                    {
                        LogHelper.logException(closeException);
                    }
                }
                Thread.currentThread().hashCode();
                ThreadPoolManager.getInstance().cachedPool.getActiveCount();
            }
        }
        // Returns the task's entry whether it was updated, cleared or left alone; only the early
        // interrupted return yields null.
        return outer.host;
    }

    @Override
    @SuppressLint("NewApi")
    public final Object call()
        throws Exception
    {
        // The Future's result is the probed HostEntry, or null when interrupted before connecting.
        return probe();
    }
}

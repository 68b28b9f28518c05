/*
 * Handles socket session messages on a Looper thread, picking the MessageType by the ordinal in
 * msg.what and acting on the shared PacketQueue singleton. CONNECT starts a SocketConnectTask only
 * when there is no open socket and no pending connect task. CONNECTED hands the socket to the
 * queue and notifies ConnectionController. TASK_FINISHED prunes tasks and then either closes the
 * queue or schedules another check. RECONNECT refreshes the session and asks for CONNECT again.
 */
package com.igexin.net.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.control.ConnectionController;
import com.igexin.push.core.SessionManager;

import java.net.Socket;

/**
 * 处理socket连接相关的消息
 */
public final class SocketHandler extends Handler {

  public SocketHandler(Looper looper) {
    super(looper);
  }

  @Override
  public final void handleMessage(Message msg) {
    try {
      // msg.what must be a valid ordinal; an out-of-range value throws and is caught below, and
      // reordering the enum changes which case runs.
      switch (MessageType.values()[msg.what]) {
        case CONNECT: {
          PacketQueue queue = PacketQueue.getInstance();
          Socket socket = queue.socket;
          boolean connected;
          // A socket counts as connected when it exists and has not been closed locally;
          // Socket.isClosed does not detect a peer that dropped.
          if (socket != null && !socket.isClosed()) {
            connected = true;
          } else {
            connected = false;
          }
          // 未连接且没有正在进行的连接任务时，创建新的连接任务
          if (!connected && queue.connectTask == null) {
            LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
            // Storing the task before submitting it makes a later CONNECT see a pending task and
            // skip creating a duplicate.
            queue.connectTask = new SocketConnectTask(new PacketQueue.ConnectCallback(queue));
            TaskExecutor.getInstance().addTask(queue.connectTask, true);
            return;
          }
          LogHelper.logFile(StringDecoder._se_v1("").intern() + connected
              + StringDecoder._se_v1("").intern() + queue.connectTask, new Object[0]);
          return;
        }
        case CONNECTED:
          PacketQueue.getInstance().onSocketConnected((Socket) msg.obj);
          ConnectionController.onConnected();
          return;
        case CHECK_CLOSE: {
          PacketQueue queue = PacketQueue.getInstance();
          // closeRequested ensures close runs once even if CHECK_CLOSE is posted repeatedly while
          // shouldClose stays true.
          if (queue.shouldClose() && !queue.closeRequested) {
            queue.close();
            queue.closeRequested = true;
          }
          return;
        }
        case TASK_FINISHED: {
          PacketQueue queue = PacketQueue.getInstance();
          queue.cleanTasks();
          // && binds tighter than ||, so this closes when all three tasks are gone or whenever
          // shouldClose is true.
          if (queue.connectTask == null && queue.receiveTask == null && queue.sendTask == null
              || queue.shouldClose()) {
            queue.close();
            return;
          }
          queue.scheduleCheck();
          return;
        }
        case RECONNECT: {
          PacketQueue.getInstance();
          SessionManager.refresh();
          // The CONNECT case then skips work if a socket is still open or a connect task is
          // pending.
          ConnectionController.sendMessage(MessageType.CONNECT);
          return;
        }
        case ERROR: {
          PacketQueue queue = PacketQueue.getInstance();
          Object obj = msg.obj;
          LogHelper.logError(StringDecoder._se_v1("").intern(),
              (String) obj + StringDecoder._se_v1("").intern());
          queue.handleError();
          break;
        }
        default:
          break;
      }
    } catch (Throwable t) {
      // Everything is caught so that one bad message does not propagate out of handleMessage and
      // end the Looper thread.
      LogHelper.logException(t);
    }
  }
}

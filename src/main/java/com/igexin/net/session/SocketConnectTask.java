/*
 * Opens a TCP socket to the push connect address as a task and reports the outcome through a
 * SocketCallback. connect() resets the transfer mode and splits the address into host and port. It
 * then calls onConnecting and connects with a 10-second timeout. It records SUCCESS or FAILED
 * unless cancel() has already set CANCELLED, then marks the task finished. onFinish() makes at
 * most one callback call matching the final state, then drops the callback reference.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.common.lib.net.connection.session.callback.SocketCallback;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends NetTask {

  /**
   * Fixed type code passed to the base constructor and returned by getType.
   */
  public static final int TASK_TYPE = -2037;

  /**
   * 连接超时时间
   */
  private static final int CONNECT_TIMEOUT = 10000;

  /**
   * socket连接回调
   */
  private SocketCallback callback;
  /**
   * socket连接成功实例对象
   */
  private Socket socket;
  
  private static final String EMPTY = "";

  /**
   * The callback is kept until onFinish clears it; a null callback simply suppresses every
   * notification.
   */
  public SocketConnectTask(SocketCallback callback) {
    super(TASK_TYPE, null);
    this.callback = callback;
  }

  @Override
  public final void onFinish() {
    super.onFinish();
    LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);

    if (callback != null) {
      // A cancelled task reports onFinish rather than success or failure, even if the socket had
      // already connected.
      if (state == State.CANCELLED) {
        callback.onFinish();
      } else if (state == State.FAILED) {
        // A failure whose error text is empty produces no callback at all.
        if (!TextUtils.isEmpty(error)) {
          callback.onFailure(new Exception(error));
        }
      } else if (state == State.SUCCESS) {
        if (socket != null) {
          callback.onSuccess(socket);
        }
      }
    }
    // Cleared after dispatch, so a repeated onFinish call notifies nothing.
    callback = null;
  }

  @Override
  public final void connect() throws Exception {
    super.connect();

    ConnectionManager.getInstance().getTransferMode().reset();

    // 获取当前连接IP
    String connectAddress = SDKUrlConfig.getConnectAddress();

    String host;
    int port;
    // A short array or a non-numeric port throws here; the exception is logged and rethrown,
    // leaving state and finished unset.
    try {
      // 解析地址，下标1为host，下标2为port
      String[] addr = ByteCodec.parseUri(connectAddress);
      host = addr[1];
      port = Integer.parseInt(addr[2]);
    } catch (Exception e) {
      LogHelper.logException(e);
      LogHelper.logFile(StringDecoder._se_v1("").intern() + e.toString(), new Object[0]);
      throw e;
    }

    LogHelper.logFile(StringDecoder._se_v1("").intern() + connectAddress
        + StringDecoder._se_v1("").intern(), new Object[0]);

    // Read into a local so the null check and the call see the same reference even if onFinish
    // clears the field meanwhile.
    SocketCallback callback = this.callback;
    if (callback != null) {
      callback.onConnecting();
    }

    socket = new Socket();
    try {
    	socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        LogHelper.logFile(StringDecoder._se_v1("").intern() + connectAddress
            + StringDecoder._se_v1("").intern(), new Object[0]);
        LogHelper.logFile(StringDecoder._se_v1("").intern() + connectAddress
            + StringDecoder._se_v1("").intern() + port, new Object[0]);
        // A cancel() that arrives during the connect wins, because state stays CANCELLED and
        // onFinish will not report success.
        if (state != State.CANCELLED) {
          state = State.SUCCESS;
        }
    } catch (Exception e) {

      if (state != State.CANCELLED) {
        state = State.FAILED;
        error = e.toString();
      }
    }
    // Reached after both success and a caught connect failure, but not after an address-parsing
    // exception.
    finished = true;
  }

  @Override
  public final int getType() {
    return TASK_TYPE;
  }

  /**
   * 将当前任务转换为取消状态
   */
  @Override
  public final void cancel() {
    state = State.CANCELLED;
  }
}

/*
 * The stages of a socket connect; PacketQueue.ConnectCallback turns them into session messages.
 */
package com.igexin.common.lib.net.connection.session.callback;

import java.net.Socket;

public interface SocketCallback {
    void onConnecting();

    void onSuccess(Socket socket);

    void onFailure(Exception error);

    void onFinish();
}

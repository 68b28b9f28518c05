/*
 * Callbacks of a write: onWrite runs for each queued item that is written, onError gets the
 * failure, and onComplete runs at the end.
 */
package com.igexin.net.session.listener;

import com.igexin.net.session.QueueItem;

public interface WriteListener {
    void onWrite(QueueItem item);

    void onError(Exception error);

    void onComplete();
}

/*
 * A QueueItem with no payload, no ack timeout and no callback, carrying only a url and the
 * CodecChain for that connection.
 */
package com.igexin.common.framework.base64.channel.tcp;

import com.igexin.c.a.base64.CodecChain;
import com.igexin.net.session.QueueItem;

// An envelope for a socket address, with the codec its packets go through.
public final class SocketQueueItem extends QueueItem {
    public final CodecChain reader;

    public SocketQueueItem(String url, CodecChain reader) {
        super(null, 0, null);
        this.url = url;
        this.reader = reader;
    }
}

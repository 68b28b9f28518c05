package com.igexin.push.protocol;

import com.igexin.common.base.task.event.TaskCallback;

// Goes with a packet whose acknowledgement the server is asked for.
public final class PacketCallback implements TaskCallback {
}

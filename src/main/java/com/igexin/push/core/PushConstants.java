/*
 * Shared constants of the push core: the states of a stored push message, the session handler's
 * message codes and the default service's class name.
 */
package com.igexin.push.core;

import com.igexin.sdk.PushService;

public final class PushConstants {
    // states of a stored push message
    public static final int statusWaiting = 1;
    public static final int RETRY_STATUS = 2;
    public static final int FEEDBACK_ACTION_STATUS = 3;

    // messages of the session's handler
    public static final int MSG_KEEP_ALIVE = 1;

    public static final String DEFAULT_SERVICE_NAME = PushService.class.getName();
}

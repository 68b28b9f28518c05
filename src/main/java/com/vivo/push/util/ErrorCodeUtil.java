/*
 * Asks a push command for its result code against the client's shared context, which comes from
 * the PushClientManager singleton.
 */
package com.vivo.push.util;

import com.vivo.push.PushClientManager;
import com.vivo.push.command2.PushCommand;

public final class ErrorCodeUtil {
    private ErrorCodeUtil() {
    }

    // 0 when the command's target can take it.
    public static int getErrorCode(PushCommand command) {
        return command.resolveResultCode(PushClientManager.getInstance().getContext());
    }
}

/*
 * Base of the four tag and alias result tasks. The constructor captures the context, callback,
 * code, lists and request id, and run passes them to the subclass's deliver, which picks the
 * callback method.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/**
 * Hands a tag or alias result to the app's callback.
 */
abstract class TagResultTask implements Runnable {
    /**
     * Captured once at construction, so later changes to the owner's context don't reach this
     * task.
     */
    private final Context context;
    private final PushMessageCallback callback;
    final int code;
    final List<String> success;
    final List<String> fail;
    final String requestId;

    TagResultTask(Context context, PushMessageCallback callback, int code, List<String> success, List<String> fail, String requestId) {
        this.context = context;
        this.callback = callback;
        this.code = code;
        this.success = success;
        this.fail = fail;
        this.requestId = requestId;
    }

    abstract void deliver(PushMessageCallback callback, Context context);

    @Override
    public final void run() {
        // run is final, so a subclass only chooses which callback method receives the values.
        deliver(this.callback, this.context);
    }
}

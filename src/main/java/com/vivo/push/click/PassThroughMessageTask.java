/*
 * Delivers a pass-through message to onTransmissionMessage. It reads the handler's callback and
 * context when it runs, not when it is built.
 */
package com.vivo.push.click;

import com.vivo.push.model.UnvarnishedMessage;

// Hands a pass-through message to the app.
final class PassThroughMessageTask implements Runnable {
    private final PassThroughHandler handler;
    private final UnvarnishedMessage message;

    PassThroughMessageTask(PassThroughHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onTransmissionMessage(this.handler.context, this.message);
    }
}

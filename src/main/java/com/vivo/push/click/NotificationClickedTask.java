/*
 * Calls the app's onNotificationMessageClicked with the clicked message. It reads the callback and
 * context from its NotificationClickHandler when it runs, not when it is built.
 */
package com.vivo.push.click;

import com.vivo.push.model.UPSNotificationMessage;

// Tells the app that its notification was clicked.
final class NotificationClickedTask implements Runnable {
    private final NotificationClickHandler handler;
    private final UPSNotificationMessage message;

    NotificationClickedTask(NotificationClickHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onNotificationMessageClicked(NotificationClickHandler.getContext(this.handler), this.message);
    }
}

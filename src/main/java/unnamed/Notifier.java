/*
 * Runnable that, when run, calls onEvent on the stored MessagingServiceConnection with event code
 * 2 and a constant decoded string.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class Notifier implements Runnable {
    public final MessagingServiceConnection target;

    public Notifier(MessagingServiceConnection target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.onEvent(2, StringDecoder._se_v1("").intern());
    }
}

/*
 * Declares the sending side of a channel: suspending send, non-suspending offer, closing with an
 * optional cause, and close callbacks, with Defaults supplying close's default-argument form.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface SendChannel<E> {

    void invokeOnClose(Function1<? super Throwable, Unit> handler);

    boolean isClosedForSend();

    boolean close(Throwable cause);

    Object offer(E element);

    Object send(E element, Continuation<? super Unit> continuation);

    final class Defaults {
        // Bit 0 of the mask means the cause argument was left at its default (null)
        public static boolean close(SendChannel channel, Throwable cause, int mask, Object object) {
            // A non-null final argument is rejected with UnsupportedOperationException.
            if (object != null) {
                throw new UnsupportedOperationException(StringDecoder.decode("").intern());
            }
            int causeDefaulted = mask & 1;
            // For example, mask 1 passes null even when a cause was given, and mask 0 passes cause
            // unchanged.
            Throwable throwable = causeDefaulted != 0 ? null : cause;
            return channel.close(throwable);
        }
    }
}

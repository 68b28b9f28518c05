// Stand-in for media3's PlaybackException (AAR only): an error with its code.
package androidx.media3.common;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}

/*
 * Static pass-throughs to okhttp3.internal.Util for IP address checks and Android getsockname
 * errors, plus a UTF-8 constant and an AssertionError maker.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.Util;

/**
 * Host and socket helpers of the TLS code; IP address checks and socket errors hand on to OkHttp's Util.
 */
public final class IpAddressUtil {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private IpAddressUtil() {
    }

    public static boolean isIpAddress(String host) {
        return Util.verifyAsIpAddress(host);
    }

    // An AssertionError Android throws from getsockname when a socket is closed.
    public static boolean isSocketError(AssertionError error) {
        return Util.isAndroidGetsocknameError(error);
    }

    public static AssertionError assertionError(String message, Exception cause) {
        // Uses the AssertionError(String, Throwable) constructor, so the cause and its stack trace
        // stay attached.
        return new AssertionError(message, cause);
    }
}

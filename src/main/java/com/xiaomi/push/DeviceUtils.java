/*
 * Two small device checks: a core count that sets how often stats are checked, and a stable id
 * derived from the build fingerprint.
 */
package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    // Devices with few cores check the stats cache less often.
    public static boolean useLongDelay() {
        // With 2 cores this returns true; with 4 it returns false.
        return Runtime.getRuntime().availableProcessors() <= 2;
    }

    // An id of the device's build, the same on each call.
    public static String getDeviceId() {
        // A name-based UUID of the fingerprint's bytes, so devices on the same build get the same
        // id; String.valueOf stops a null fingerprint from throwing.
        return UUID.nameUUIDFromBytes(String.valueOf(Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8)).toString();
    }
}

/*
 * Holds a shared status built once with code 4 and a message, and an accessor that returns the map
 * it is given unchanged.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import com.google.android.gms.common.api.Status;

import java.util.Map;

/**
 * The map of client callbacks, and the status of calls canceled by a sign-out.
 */
public final class ClientMapAccessor {
    public static final Status cancelStatus = new Status(4, H299b8be0._se_v1("").intern());

    private ClientMapAccessor() {
    }

    public static Map<Object, ClientCallbacks> getMap(Map<Object, ClientCallbacks> map) {
        return map;
    }
}

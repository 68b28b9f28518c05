/*
 * Shared constants: a device-kind enum where each kind has a fixed integer code and NONE is 0.
 */
package com.quaberel.sdk.core;

public final class CoreConsts {
    private CoreConsts() {
    }

    // The device kinds that DeviceDetector tells apart, each by its code.
    public enum Device {
        NONE(0),
        SMARTISAN(1),
        HISENSE(2),
        SONY(3);

        /**
         * The code is set explicitly, so it stays fixed even if the constants are reordered.
         */
        public final int code;

        Device(int code) {
            this.code = code;
        }
    }
}

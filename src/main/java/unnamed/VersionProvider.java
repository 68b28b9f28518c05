/*
 * Exposes Build.VERSION.SDK_INT through an instance method that a subclass can override.
 */
package unnamed;

import android.os.Build;

/**
 * Gives the SDK level of the device.
 */
public class VersionProvider {
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}

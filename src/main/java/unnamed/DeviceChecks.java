/*
 * A static check that needs only a context, true just for watch devices below API level 24.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device kinds Play services treat apart.
 */
public final class DeviceChecks {
    private DeviceChecks() {
    }

    // Watches before Android N have no Play Store.
    public static boolean isWearableWithoutPlayStore(Context context) {
        // The level test runs first, so devices at 24 or above never ask the package manager.
        return Build.VERSION.SDK_INT < 24 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}

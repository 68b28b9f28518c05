/*
 * Gets, through the package manager, the Resources of the package named by
 * AvailabilityManager.PACKAGE, so that package's resources can be read from this one.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * The resources of the Play services package, or null when it is not installed.
 */
public final class RemoteResources {
    private RemoteResources() {
    }

    public static Resources getRemoteResources(Context context) {
        try {
            return context.getPackageManager().getResourcesForApplication(AvailabilityManager.PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }
}

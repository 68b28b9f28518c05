/*
 * Wraps a PackageManager, which of takes from a context, and reads the user-visible label of an
 * installed package. getApplicationLabel looks up the package's ApplicationInfo with no flags and
 * throws NameNotFoundException when the package is not installed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads an installed package's details.
 */
public final class AppInfoWrappers {
    public final PackageManager packageManager;

    public AppInfoWrappers(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public static AppInfoWrappers of(Context context) {
        return new AppInfoWrappers(context.getPackageManager());
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
    }
}

// Stand-in for the app-config library that the scan kit reads its app id from: the values come from the
// app's manifest meta-data.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppConfigLoader {
    private AppConfigLoader() {
    }

    public static AppConfig load(Context context) throws PackageManager.NameNotFoundException {
        Bundle metaData = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        return new AppConfig(metaData == null ? new Bundle() : metaData);
    }
}

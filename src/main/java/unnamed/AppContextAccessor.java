/*
 * A global holder for one Context: setAppContext writes a debug log line and stores the given
 * context as is, and getAppContext returns it, or null until it is set.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

public class AppContextAccessor {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        Log.d(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        appContext = context;
    }
}

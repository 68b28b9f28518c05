// Stand-in for media3's Log (AAR only): warnings go to android.util.Log.
package unnamed;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}

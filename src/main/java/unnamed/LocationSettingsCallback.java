package unnamed;

import android.os.IInterface;

/**
 * A binder interface that receives the result of a location settings check.
 */
public interface LocationSettingsCallback extends IInterface {
}

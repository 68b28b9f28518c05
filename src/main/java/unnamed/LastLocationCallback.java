package unnamed;

import android.os.IInterface;

/**
 * A binder interface that receives the last location.
 */
public interface LastLocationCallback extends IInterface {
}

package unnamed;

import android.os.IInterface;

/**
 * A binder interface that wraps an object handed across a binder.
 */
public interface ObjectWrapper extends IInterface {
}

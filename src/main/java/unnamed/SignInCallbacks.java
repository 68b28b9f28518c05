package unnamed;

import android.os.IInterface;

/**
 * A binder interface that receives the result of a sign-in request.
 */
public interface SignInCallbacks extends IInterface {
}

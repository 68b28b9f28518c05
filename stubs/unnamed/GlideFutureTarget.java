// Stand-in for Glide's FutureTarget (AAR only): the loaded resource, once its load has run.
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class GlideFutureTarget<T> extends FutureTask<T> {
    public GlideFutureTarget(Callable<T> load) {
        super(load);
    }
}

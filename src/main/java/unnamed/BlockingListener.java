/*
 * Blocks a thread until the task reports any outcome; success, failure and cancel all just release
 * the latch, so waiters learn only that it finished, not how.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets a thread wait until the task it listens to completes.
 */
public final class BlockingListener<T> implements TaskListener<T> {
    /**
     * A count of one; later countDown calls leave it at zero, so repeat callbacks are harmless.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    public BlockingListener(Object marker) {
    }

    @Override
    public void onSuccess(T result) {
        latch.countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        latch.countDown();
    }

    @Override
    public void onCanceled() {
        latch.countDown();
    }

    public void await() throws InterruptedException {
        latch.await();
    }

    public boolean awaitWithin(long timeout, TimeUnit unit) throws InterruptedException {
        // Returns false if the timeout passed before any outcome arrived, true otherwise.
        return latch.await(timeout, unit);
    }
}

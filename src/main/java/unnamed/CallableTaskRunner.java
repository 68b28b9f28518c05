/*
 * Bridges a Callable to a TaskCompletionSource: run calls it once and completes the task with its
 * return value or with what it threw.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs a callable and completes a task with its result or its exception.
 */
public final class CallableTaskRunner implements Runnable {
    public final TaskCompletionSource<Object> task;
    public final Callable<?> callable;

    @SuppressWarnings("unchecked")
    public CallableTaskRunner(TaskCompletionSource<?> task, Callable<?> callable) {
        // Unchecked cast so a result of any type can be passed to setResult.
        this.task = (TaskCompletionSource<Object>) task;
        this.callable = callable;
    }

    @Override
    public void run() {
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            task.setException(e);
        } catch (Throwable t) {
            // A Throwable that is not an Exception, such as an Error, is wrapped so the task still
            // completes.
            task.setException(new RuntimeException(t));
        }
    }
}

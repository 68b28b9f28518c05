/*
 * Wraps one TaskCompletionSource and exposes it under two getters. Every setter completes that
 * same task, so only the first completion takes effect.
 */
package unnamed;

/**
 * Completes one task for its callers (getTask, also called getLifecycle).
 */
public class ResultClient {
    public final TaskCompletionSource<Object> task = new TaskCompletionSource<>();

    public AsyncResult<Object> getTask() {
        return task;
    }

    public AsyncResult<Object> getLifecycle() {
        return task;
    }

    public void setException(Exception exception) {
        // Throws if the task is already complete, unlike trySetException and notifyFailure, which
        // return false.
        task.setException(exception);
    }

    public boolean trySetException(Exception exception) {
        return task.trySetException(exception);
    }

    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }

    public boolean notifyFailure(Exception exception) {
        // Behaves exactly like trySetException.
        return task.trySetException(exception);
    }
}

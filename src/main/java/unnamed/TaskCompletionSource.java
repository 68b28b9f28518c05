/*
 * The completion side of a task, built on finish, with canceled always false. The set methods
 * throw IllegalStateException on a second completion; the trySet methods return false instead.
 */
package unnamed;

/**
 * A task completed by its owner: set fails when the task is already complete, trySet does not.
 */
public class TaskCompletionSource<T> extends AsyncResult<T> {
    public void setResult(T result) {
        // Example: calling setResult after trySetException has completed the task throws, and the
        // task keeps the exception.
        if (!finish(result, null, false)) {
            throw new IllegalStateException();
        }
    }

    public void setException(Exception exception) {
        if (!finish(null, exception, false)) {
            throw new IllegalStateException();
        }
    }

    public boolean trySetResult(T result) {
        return finish(result, null, false);
    }

    public boolean trySetException(Exception exception) {
        return finish(null, exception, false);
    }
}

/*
 * A completable result whose state and listener queue are guarded by the task's own monitor. Each
 * listener is wrapped so that it runs on an executor; before completion the wrapper is queued,
 * after completion it is dispatched at once. finish sets the state once under the lock, copies and
 * clears the queue, wakes waiters, and then dispatches the copy outside the lock, so listener code
 * never runs while holding the lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation: complete once, with a result, an exception or as canceled; listeners
 * added before or after run on their executor (the main thread when none is given).
 */
public class Task<T> {
    public interface SuccessListener<T> {
        void onSuccess(T result);
    }

    public interface FailureListener {
        void onFailure(Exception exception);
    }

    public interface CanceledListener {
        void onCanceled();
    }

    public interface CompleteListener<T> {
        void onComplete(Task<T> task);
    }

    /**
     * finish sets complete only once; result, exception and canceled mean something only after
     * that.
     */
    public boolean complete;
    public boolean canceled;
    public T result;
    public Exception exception;
    public final List<Runnable> listeners = new ArrayList<>();

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized boolean isSuccessful() {
        // Success needs completion, no cancellation and no exception; a null result still counts
        // as success.
        return complete && !canceled && exception == null;
    }

    public synchronized T getResult() {
        // Reading before completion throws; a failed task throws with its exception as the cause,
        // and a task canceled without an exception returns a null result.
        if (!complete) {
            throw new IllegalStateException();
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(Executor executor, SuccessListener<? super T> listener) {
        return listen(executor, () -> {
            // The state is checked when the executor runs the listener, which is always after
            // completion, so the check sees the final state.
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(Executor executor, FailureListener listener) {
        return listen(executor, () -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<T> addOnCanceledListener(Executor executor, CanceledListener listener) {
        return listen(executor, () -> {
            if (canceled) {
                listener.onCanceled();
            }
        });
    }

    public Task<T> addSuccessListener(SuccessListener<? super T> listener) {
        return addOnSuccessListener(TaskExecutors.mainExecutor, listener);
    }

    public Task<T> addFailureListener(FailureListener listener) {
        return addOnFailureListener(TaskExecutors.mainExecutor, listener);
    }

    /**
     * A CompleteListener runs for every outcome, on the main thread.
     */
    public Task<T> addListener(CompleteListener<T> listener) {
        return listen(TaskExecutors.mainExecutor, () -> listener.onComplete(this));
    }

    public final Task<T> listen(Executor executor, Runnable listener) {
        // The hop to the executor is wrapped in call, so it happens only when call runs, on
        // completion or at once for a task that is already complete.
        Runnable call = () -> executor.execute(listener);
        synchronized (this) {
            // complete is checked and call queued under one lock, so a listener is either queued
            // before finish copies the queue or sees complete as true; none is lost.
            if (!complete) {
                listeners.add(call);
                return this;
            }
        }
        // The task is already complete, so the listener is handed to its executor from the
        // caller's thread.
        call.run();
        return this;
    }

    // Completes the task unless it is already complete; false if it was.
    public final boolean finish(T result, Exception exception, boolean canceled) {
        List<Runnable> waiting;
        synchronized (this) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // The queue is copied and cleared inside the lock, so each queued listener runs
            // exactly once and later listeners take listen's immediate path.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
            // notifyAll wakes any thread waiting on this task's monitor for completion.
            notifyAll();
        }
        // Listeners start in the order they were added; with callbackExecutor they run on the
        // completing thread.
        for (Runnable listener : waiting) {
            listener.run();
        }
        return true;
    }
}

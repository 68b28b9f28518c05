/*
 * Turns tasks into blocking results and builds tasks that are settled at once or later. The await
 * methods reject the main and callback threads and return at once for a complete task. Otherwise
 * they attach one listener on the callback executor and block on it. getResult then maps the
 * task's outcome to a value or an exception. forResult, forException and submit each return a
 * TaskCompletionSource, settled at once or by a runner on the given executor.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
This helper class is a group of shared methods for tasks
*/
public final class TaskHelper {
    /**
     * The callback-thread check comes first because the listener fires on the callback executor,
     * and blocking that thread would keep the wakeup from ever running.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        PlayServicesPreconditions.checkNotMainThread();
        PlayServicesPreconditions.checkNotCallbackThread();
        PlayServicesPreconditions.checkNotNull(task, 
                StringDecoder
                        ._se_v1("")
                        .intern());
        // A finished task needs no listener, so its outcome is read directly.
        if (task.isComplete()) {
            return (TResult) getResult(task);
        }

        BlockingListener <TResult> blockingListener = new BlockingListener<>(null);


        attachCallbacks(task, blockingListener);
        // Returns once any of the three callbacks reaches the listener; the outcome is then read
        // from the task itself, not from the listener.
        blockingListener.await();

        return (TResult) getResult(task);
    }

    /**
     * Follows the same steps as await, but stops waiting after timeoutMilli units of timeUnit.
     */
    public static <TResult> TResult awaitWithTimeout(Task<TResult> task, long timeoutMilli, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        PlayServicesPreconditions.checkNotMainThread();
        PlayServicesPreconditions.checkNotCallbackThread();

        PlayServicesPreconditions.checkNotNull(task,
                StringDecoder
                        ._se_v1("")
                        .intern());
        PlayServicesPreconditions.checkNotNull(timeUnit,
                StringDecoder
                        ._se_v1("")
                        .intern());

        if (task.isComplete()) {
            return (TResult) getResult(task);
        }

        BlockingListener <TResult> blockingListener = new BlockingListener<>(null);
        attachCallbacks(task, blockingListener);

        // False means no callback arrived in time; the task may still finish later, but nothing is
        // read from it here.
        if (!blockingListener.awaitWithin(timeoutMilli, timeUnit)) {
            throw new TimeoutException(
                    StringDecoder
                            ._se_v1("")
                            .intern());
        }
        
        return (TResult) getResult(task);
    }

    @Deprecated
    public static <TResult> Task<TResult> submit(Executor executor, Callable<TResult> callable) {
        PlayServicesPreconditions.checkNotNull(executor, 
                StringDecoder
                        ._se_v1("")
                        .intern());
        PlayServicesPreconditions.checkNotNull(callable, 
                StringDecoder
                        ._se_v1("")
                        .intern());
        // The returned task stays incomplete until the executor runs the runner, which settles the
        // source from the callable.
        TaskCompletionSource <TResult> taskCompletionSource = new TaskCompletionSource<>();
        CallableTaskRunner runner = new CallableTaskRunner(taskCompletionSource, callable);
        executor.execute(runner);
        return taskCompletionSource;
    }


    public static <TResult> Task<TResult> forException(Exception exception) {
        TaskCompletionSource <TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setException(exception);
        return taskCompletionSource;

    }
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource <TResult> taskCompletionSource = new TaskCompletionSource<>();
        taskCompletionSource.setResult(result);
        return taskCompletionSource;
    }
    /**
     * Success is checked before cancellation, so a successful task returns its value; any other
     * non-canceled task is reported as a failure wrapping task.getException().
     */
    public static Object getResult(Task task) throws ExecutionException  {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        else if (task.isCanceled()) {
            throw new CancellationException(
                    StringDecoder
                            ._se_v1("")
                            .intern());
        }
        else {
            throw new ExecutionException(task.getException());
        }
    }
    /**
     * One listener is registered for all three outcomes, so whichever happens releases the waiting
     * thread.
     */
    public static void attachCallbacks(Task task, TaskListener blockingListener) {
        Executor executor = TaskExecutors.callbackExecutor;
        task.addOnSuccessListener(executor, blockingListener);
        task.addOnFailureListener(executor, blockingListener);
        task.addOnCanceledListener(executor, blockingListener);
    }

}

package unnamed;

/**
 * Hears of every way a task can complete.
 */
public interface TaskListener<T> extends Task.SuccessListener<T>, Task.FailureListener, Task.CanceledListener {
}

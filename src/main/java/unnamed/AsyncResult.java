package unnamed;

/**
 * The task a ResultClient completes.
 */
public class AsyncResult<T> extends Task<T> {
}

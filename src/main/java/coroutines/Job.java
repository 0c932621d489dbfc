package coroutines;

/**
 * A launched coroutine, seen by the code that may cancel it.
 */
public interface Job extends async.ResultCallback {
}

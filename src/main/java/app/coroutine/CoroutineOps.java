package app.coroutine;

/**
 * The launch helpers of async.CoroutineOps under the name these callers use.
 */
public final class CoroutineOps extends async.CoroutineOps {
}

package contexts;

import kotlin.coroutines.CoroutineContext;

/**
 * Joins two coroutine contexts; elements of the second replace those of the first with the same key.
 */
public final class ContextJoin {

    private ContextJoin() {
    }

    public static CoroutineContext combine(CoroutineContext first, CoroutineContext second) {
        runtime.Intrinsics.e("context", second);
        return first.plus(second);
    }
}

package contexts;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Joins two coroutine contexts; elements of the second replace those of the first with the same key.
 */
public final class ContextJoin {

    private ContextJoin() {
    }

    public static CoroutineContext combine(CoroutineContext first, CoroutineContext second) {
        Intrinsics.checkNotNullParameter(second, "context");
        return first.plus(second);
    }
}

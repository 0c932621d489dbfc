package a;

import kotlin.coroutines.CoroutineContext;

/** Coroutine-context joining: a job and a dispatcher as one context. */
public final class a_2 {

    public static CoroutineContext I(CoroutineContext left, CoroutineContext right) {
        return left.plus(right);
    }
}

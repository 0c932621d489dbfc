package g4;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine scope over a fixed context.
 */
public final class d_2 implements scopes.ScopeHolder {
    private final CoroutineContext context;

    public d_2(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    @Override
    public String toString() {
        return "CoroutineScope(coroutineContext=" + context + ')';
    }
}

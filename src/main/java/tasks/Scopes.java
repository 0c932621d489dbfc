package tasks;

import kotlin.coroutines.CoroutineContext;

/**
 * CoroutineScope(context) for hosts that keep the scope and launch in it later.
 */
public final class Scopes {

    private Scopes() {
    }

    /**
     * A scope over the context, with a Job added when the context has none.
     */
    public static g4.d_2 create(CoroutineContext context) {
        return b4.y_2.a(context);
    }
}

package b4;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * CoroutineScope(context) and launch under the short names these callers use.
 */
public final class y_2 {

    private y_2() {
    }

    /** A scope for the context, with a Job added when the context has none. */
    public static g4.d_2 a(CoroutineContext context) {
        return new g4.d_2(CoroutineScopeKt.CoroutineScope(context).getCoroutineContext());
    }

    /** launch(context, block) in the scope; bit 0 of the mask means the context was left out. */
    public static l1_2 n(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return new l1_2(async.CoroutineOps.start(scope, context, block, mask));
    }
}

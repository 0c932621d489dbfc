package async;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Launching and cancelling coroutines from Java, as the Kotlin calls with default arguments do.
 */
public class CoroutineOps {

    protected CoroutineOps() {
    }

    /**
     * Starts the block in the scope and returns its Job, as launch(context, start, block). The mask
     * marks the arguments the caller left to their defaults: bit 0 the context (then the given one
     * is ignored), bit 1 the start mode, which is always the default here.
     */
    public static kotlinx.coroutines.Job start(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        Intrinsics.checkNotNullParameter(scope, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        CoroutineContext launchContext = (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, launchContext, CoroutineStart.DEFAULT, block);
    }

    /**
     * Like start, with the Job wrapped in a handle the hosts keep to cancel it.
     */
    public static LaunchedJob launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return new LaunchedJob(start(scope, context, block, mask));
    }

    /**
     * Cancels the scope's Job and with it every coroutine launched in the scope.
     */
    public static void cancel(CoroutineScope scope) {
        Intrinsics.checkNotNullParameter(scope, "<this>");
        CoroutineScopeKt.cancel(scope, (CancellationException) null);
    }
}

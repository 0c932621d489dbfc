package app.flow;

import androidx.lifecycle.g0_2;

import continuation.BaseContinuation;
import core.UnitValue;
import coroutine.ExecutionContext;
import stream.Collector;
import suspension.SuspendState;
import threads.ThreadContexts;

public final class ContextCollector implements Collector {
    public final ExecutionContext context;

    public final Object threadContext;
    public final g0_2 safeCollector;

    public ContextCollector(Collector collector, ExecutionContext context) {
        this.context = context;
        // Thread context elements are computed once here and reused for every emit.
        this.threadContext = ThreadContexts.elementsOf(context);
        this.safeCollector = new g0_2(collector, null, 1);
    }

    @Override
    public final Object emit(Object obj, BaseContinuation continuation) {
        Object threadContext = this.threadContext;
        // Each value is emitted with this collector's context installed, so downstream code runs
        // under that context rather than the upstream one.
        Object contextPreserving = ContextPreservingKt.collectWithContext(this.context, obj, threadContext, this.safeCollector, continuation);
        if (contextPreserving == SuspendState.COROUTINE_SUSPENDED) {
            return contextPreserving;
        }
        return UnitValue.INSTANCE;
    }
}

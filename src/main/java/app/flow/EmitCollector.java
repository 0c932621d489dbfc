package app.flow;

import channels.SendTarget;
import continuation.BaseContinuation;
import core.UnitValue;
import stream.Collector;
import suspension.SuspendState;

public final class EmitCollector implements Collector {
    public final SendTarget target;

    public EmitCollector(SendTarget target) {
        this.target = target;
    }

    @Override
    public final Object emit(Object obj, BaseContinuation continuation) {
        // A suspended send is passed up so the emitter waits. Any other result is reported as
        // Unit.
        Object m = this.target.send(obj, continuation);
        if (m == SuspendState.COROUTINE_SUSPENDED) {
            return m;
        }
        return UnitValue.INSTANCE;
    }
}

package app.flow;

import continuation.BaseContinuation;
import core.UnitValue;
import stream.Collector;

/**
 * Discards every value and never suspends. EMPTY is the shared instance.
 */
public final class EmptyCollector implements Collector {

    public static final EmptyCollector EMPTY = new EmptyCollector();

    @Override
    public final Object emit(Object obj, BaseContinuation continuation) {
        return UnitValue.INSTANCE;
    }
}

package app.ai.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ValueSupplier extends Lambda<Boolean> implements Function0<Boolean> {
    public final int mode;
    public final Ref.BooleanRef host;

    public ValueSupplier(Ref.BooleanRef host, int mode) {
       super(0);
       this.mode = mode;
       this.host = host;
    }

    /**
     * Both branches return the current referenced value, read at invoke time rather than at
     * construction.
     */
    @Override
    public final Boolean invoke() {
        switch (mode) {
            case 0:
                return this.host.element;
            default:
                return this.host.element;
        }
    }
}

package app.ai.explore;

import functions.Function0;
import runtime.Lambda;
import runtime.ObjectRef;

public final class ValueSupplier extends Lambda implements Function0 {
    public final int mode;
    public final ObjectRef host;

    public ValueSupplier(ObjectRef host, int mode) {
       super(0);
       this.mode = mode;
       this.host = host;
    }

    /**
     * Both branches return the current referenced value, read at invoke time rather than at
     * construction.
     */
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return this.host.value;
            default:
                return this.host.value;
        }
    }
}

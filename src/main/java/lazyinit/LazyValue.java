package lazyinit;

import java.io.Serializable;

import functions.ValueProvider;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * A value computed by its provider on the first getValue() and kept from then on; the first
 * computation is synchronized, as Kotlin's lazy { } does it.
 */
public final class LazyValue implements Lazy, Serializable {
    private final Lazy lazy;

    public LazyValue(ValueProvider provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        this.lazy = LazyKt.lazy(provider);
    }

    @Override
    public Object getValue() {
        return this.lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return this.lazy.isInitialized();
    }

    @Override
    public String toString() {
        return this.lazy.toString();
    }
}

package core;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * The failure case of a Result: the value slot holds this wrapper around the exception.
 */
public final class FailedResult implements Serializable {
    public final Throwable exception;

    public FailedResult(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FailedResult) && Intrinsics.areEqual(this.exception, ((FailedResult) obj).exception);
    }

    @Override
    public int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + this.exception + ')';
    }
}

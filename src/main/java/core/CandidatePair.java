package core;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * Two values kept together, as kotlin.Pair, with the halves readable as fields.
 */
public final class CandidatePair implements Serializable {
    public final Object first;
    public final Object second;

    public CandidatePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CandidatePair)) {
            return false;
        }
        CandidatePair other = (CandidatePair) obj;
        return Intrinsics.areEqual(this.first, other.first) && Intrinsics.areEqual(this.second, other.second);
    }

    @Override
    public int hashCode() {
        return (this.first == null ? 0 : this.first.hashCode()) * 31 + (this.second == null ? 0 : this.second.hashCode());
    }

    /**
     * "(first, second)", as kotlin.Pair writes itself.
     */
    @Override
    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}

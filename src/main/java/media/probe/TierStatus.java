/*
 * Records one tier check's outcome as an immutable value: pass flag, latency in milliseconds,
 * message and a string details map. The second constructor always sets latency to 0, and
 * withLatency builds a copy of another status with a new latency. equals, hashCode and toString
 * all cover the four fields, and the details map is kept by reference, not copied.
 */
package media.probe;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class TierStatus {
    public final boolean passed;
    public final long latencyMs;
    public final String message;
    public final Map<String, String> details;

    /**
     * Latency comes first in the arguments, ahead of passed, unlike the field order.
     */
    public TierStatus(long latencyMs, boolean passed, String message, Map<String, String> details) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(details, "details");

        this.passed = passed;
        this.latencyMs = latencyMs;
        this.message = message;
        this.details = details;
    }

    /** When bit 8 of index is set, details falls back to the empty map. */
    public TierStatus(boolean passed, String message, Map<String, String> details, int index) {
        // For example, index 8 or 9 substitutes MapsKt.emptyMap() for details, while index 7 keeps the given
        // map. Latency is always 0 here.
        this(0, passed, message, (index & 8) != 0 ? MapsKt.emptyMap() : details);
    }

    /**
     * The source status is left unchanged. The copy shares its message and details map, and the
     * null checks repeat those in the constructor it calls.
     */
    public static TierStatus withLatency(TierStatus tierStatus, long latencyMs) {
        boolean passed = tierStatus.passed;
        String message = tierStatus.message;
        Map details = tierStatus.details;

        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(details, "details");

        return new TierStatus(latencyMs, passed, message, details);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof TierStatus) {
            TierStatus that = (TierStatus) other;
            return passed == that.passed &&
                    latencyMs == that.latencyMs &&
                    Intrinsics.areEqual(message, that.message) &&
                    Intrinsics.areEqual(details, that.details);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields fold in as passed, latency, message and details, matching the order used in
        // equals.
        int result = Boolean.hashCode(passed);
        result = 31 * result + Long.hashCode(latencyMs);
        // message and details are hashed directly, since the main constructor passes both to
        // Intrinsics.checkNotNullParameter.
        result = 31 * result + message.hashCode();
        result = 31 * result + details.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "TierStatus(passed=" + passed + ", latencyMs=" + latencyMs + ", message=" + message + ", details="
                + details + ")";
    }
}

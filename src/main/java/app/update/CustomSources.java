/*
 * Holds the result of source selection: one primary URL plus the ordered fallback URLs to try
 * after it, where selectSource returns an empty primary with an empty list when it finds no URL.
 */
package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CustomSources {
    public final List<String> fallbacks;
    public final String primary;

    public CustomSources(String primary, List fallbacks) {
        Intrinsics.checkNotNullParameter(primary, "primary");
        this.primary = primary;
        this.fallbacks = fallbacks;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomSources)) {
            return false;
        }
        CustomSources that = (CustomSources) other;
        // Value equality over primary and fallbacks, so fallback order matters.
        return Intrinsics.areEqual(this.primary, that.primary) && Intrinsics.areEqual(this.fallbacks, that.fallbacks);
    }

    @Override
    public final int hashCode() {
        return this.fallbacks.hashCode() + (this.primary.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CustomSources(primary=" + this.primary + ", fallbacks=" + this.fallbacks + ")";
    }
}

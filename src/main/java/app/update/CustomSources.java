package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result of choosing a source: the primary URL and the other URLs in order, with the primary never
 * among them.
 */
public final class CustomSources {
    public final List<String> fallbacks;
    public final String primary;

    /**
     * primary may be empty; selectSource returns ("", empty list) when there are no candidates.
     */
    public CustomSources(String str, List list) {
        Intrinsics.checkNotNullParameter(str, "primary");
        this.primary = str;
        this.fallbacks = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomSources)) {
            return false;
        }
        CustomSources customSources = (CustomSources) obj;
        return Intrinsics.areEqual(this.primary, customSources.primary) && Intrinsics.areEqual(this.fallbacks, customSources.fallbacks);
    }

    @Override
    public final int hashCode() {
        // Hashes the primary and the fallbacks with factor 31, matching equals.
        return this.fallbacks.hashCode() + (this.primary.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CustomSources(primary=" + this.primary + ", fallbacks=" + this.fallbacks + ")";
    }
}

/*
 * Immutable value for one period: optional id, start and duration strings, plus its adaptation
 * sets, which the constructor takes as a List and stores as Object. MpdManifest.getAllDrmSchemes
 * iterates that list, and equality, hashing and toString cover all four fields.
 */
package media.dash;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

// ─────────────────────────────────────────────────────────────────────────────
//  Period
// ─────────────────────────────────────────────────────────────────────────────

/** One <Period> element. */
public final class MpdPeriod {
    public final String id;

    /** Start time attribute, or null. */
    public final String start;

    /** Duration attribute, or null. */
    public final String duration;

    /** List of {@link MpdAdaptationSet}. */
    public final Object adaptationSets;

    /**
     * adaptationSets is stored without copying and must be non-null, since equals and hashCode
     * call its methods.
     */
    public MpdPeriod(String id, String start, String duration, List adaptationSets) {
        this.id = id;
        this.start = start;
        this.duration = duration;
        this.adaptationSets = adaptationSets;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MpdPeriod)) {
            return false;
        }
        MpdPeriod that = (MpdPeriod) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.start, that.start)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, that.duration)) {
            return false;
        }
        if (!this.adaptationSets.equals(that.adaptationSets)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Nullable fields hash as 0. So a period with all three strings null and an empty
        // adaptation-set list stays at 0 through each multiply by 31, then adds the empty list's
        // hash of 1, giving 1.
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31;
        result = (result + (this.start == null ? 0 : this.start.hashCode())) * 31;
        result = (result + (this.duration != null ? this.duration.hashCode() : 0)) * 31;
        return this.adaptationSets.hashCode() + result;
    }

    @Override
    public String toString() {
        return "MpdPeriod(id=" + this.id + ", start=" + this.start + ", duration=" + this.duration + ", adaptationSets=" + this.adaptationSets + ")";
    }
}

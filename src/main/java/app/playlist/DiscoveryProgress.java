/*
 * Holds one immutable snapshot of progress through a discovery run: the stage index and name, the
 * counts done and total, a percentage, a message and a count of good results. Equality compares
 * every field. The hash and text forms also mix in a stage total of 4, which is a constant, not a
 * field.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

public final class DiscoveryProgress {
    public final int stageIndex;
    public final String stageName;
    public final int current;
    public final int total;
    /**
     * The percentage is stored as given; nothing here derives it from `current` and `total`.
     */
    public final int percentage;
    public final String message;
    /**
     * A count of results that went well, separate from `current` and `total`.
     */
    public final int okCount;

    /**
     * Only `message` is null-checked here; a null throws before any field is assigned.
     */
    public DiscoveryProgress(int stageIndex, String stageName, int current, int total, int percentage, String message, int okCount) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.stageIndex = stageIndex;
        this.stageName = stageName;
        this.current = current;
        this.total = total;
        this.percentage = percentage;
        this.message = message;
        this.okCount = okCount;
    }

    @Override
    public boolean equals(Object other) {
        // The identity check short-circuits the field comparison for the same instance.
        if (this == other) return true;
        if (!(other instanceof DiscoveryProgress)) return false;
        DiscoveryProgress otherObj = (DiscoveryProgress) other;
        // Dereferences this.stageName directly; message goes through Intrinsics.areEqual.
        return this.stageIndex == otherObj.stageIndex &&
               this.stageName.equals(otherObj.stageName) &&
               this.current == otherObj.current &&
               this.total == otherObj.total &&
               this.percentage == otherObj.percentage &&
               Intrinsics.areEqual(this.message, otherObj.message) &&
               this.okCount == otherObj.okCount;
    }

    @Override
    public int hashCode() {
        // The fields are folded in with multiplier 31, in the same order that `equals` compares
        // them, so equal snapshots hash alike.
        int result = Integer.hashCode(this.stageIndex);
        // the stage count is fixed at 4
        result = 31 * result + 4;
        result = 31 * result + this.stageName.hashCode();
        result = 31 * result + Integer.hashCode(this.current);
        result = 31 * result + Integer.hashCode(this.total);
        result = 31 * result + Integer.hashCode(this.percentage);
        result = 31 * result + this.message.hashCode();
        result = 31 * result + Integer.hashCode(this.okCount);
        return result;
    }

    @Override
    public String toString() {
        // The literal `totalStages=4` keeps the printed form in step with the constant mixed into
        // `hashCode`.
        return "DiscoveryProgress(stageIndex=" + this.stageIndex + ", totalStages=4, stageName=" + this.stageName + ", current=" + this.current + ", total=" + this.total + ", percentage=" + this.percentage + ", message=" + this.message + ", okCount=" + this.okCount + ")";
    }
}

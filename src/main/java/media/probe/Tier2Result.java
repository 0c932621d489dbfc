/*
 * Bundles a TierStatus with the final URL, the detected format and an inferred width and height as
 * an immutable value. The three-argument constructor passes 0 for both dimensions. equals and
 * hashCode cover all five fields in declaration order and hand the status to TierStatus's own
 * equals and hashCode.
 */
package media.probe;

import kotlin.jvm.internal.Intrinsics;

public final class Tier2Result {
    public final TierStatus tierStatus;
    public final String finalUrl;
    public final String detectedFormat;
    public final int inferredWidth;
    public final int inferredHeight;

    public Tier2Result(TierStatus tierStatus, String finalUrl, String detectedFormat) {
        this(tierStatus, finalUrl, detectedFormat, 0, 0);
    }

    public Tier2Result(TierStatus tierStatus, String finalUrl, String detectedFormat,
            int inferredWidth, int inferredHeight) {
        // tierStatus gets no null check, yet hashCode calls tierStatus.hashCode() directly, so
        // callers must pass a non-null status.
        Intrinsics.checkNotNullParameter(finalUrl, "finalUrl");
        Intrinsics.checkNotNullParameter(detectedFormat, "detectedFormat");

        this.tierStatus = tierStatus;
        this.finalUrl = finalUrl;
        this.detectedFormat = detectedFormat;
        this.inferredWidth = inferredWidth;
        this.inferredHeight = inferredHeight;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Tier2Result) {
            Tier2Result that = (Tier2Result) other;
            // tierStatus is compared with Intrinsics.areEqual, which relies on TierStatus's value equality over
            // all four fields.
            return Intrinsics.areEqual(tierStatus, that.tierStatus) &&
                    Intrinsics.areEqual(finalUrl, that.finalUrl) &&
                    Intrinsics.areEqual(detectedFormat, that.detectedFormat) &&
                    inferredWidth == that.inferredWidth &&
                    inferredHeight == that.inferredHeight;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = tierStatus.hashCode();
        result = 31 * result + finalUrl.hashCode();
        result = 31 * result + detectedFormat.hashCode();
        // For example, dimensions 1920 by 1080 finish the hash as 31 * (31 * h + 1920) + 1080,
        // where h is the hash after detectedFormat.
        result = 31 * result + inferredWidth;
        result = 31 * result + inferredHeight;
        return result;
    }

    @Override
    public final String toString() {
        // The status prints through TierStatus.toString, nested inside this text.
        return "Tier2Result(tierStatus=" + tierStatus + ", finalUrl=" + finalUrl + ", detectedFormat=" + detectedFormat
                + ", inferredWidth=" + inferredWidth + ", inferredHeight=" + inferredHeight + ")";
    }
}

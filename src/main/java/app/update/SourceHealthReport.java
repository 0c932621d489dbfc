/*
 * Per-source summary of channel checks: counts of working and failing channels, a live percentage
 * supplied by the caller and the per-channel details, with value equality and a short status label
 * for display.
 */
package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

public final class SourceHealthReport {
    public final String sourceKey;
    public final String sourceName;
    public final int totalChannels;
    public final int okCount;
    public final int ngCount;
    /**
     * Taken as given, not recomputed from okCount and totalChannels; it only picks the label's
     * colour and is printed as is.
     */
    public final int alivePercentage;
    /**
     * Raw List of per-channel entries; its equals and hashCode take part in the report's.
     */
    public final List channelDetails;

    public SourceHealthReport(String sourceKey, String sourceName, int totalChannels, int okCount, int ngCount,
            int alivePercentage, List channelDetails) {
        Intrinsics.checkNotNullParameter(sourceKey, "sourceKey");
        Intrinsics.checkNotNullParameter(sourceName, "sourceName");
        Intrinsics.checkNotNullParameter(channelDetails, "channelDetails");
        this.sourceKey = sourceKey;
        this.sourceName = sourceName;
        this.totalChannels = totalChannels;
        this.okCount = okCount;
        this.ngCount = ngCount;
        this.alivePercentage = alivePercentage;
        this.channelDetails = channelDetails;
    }

    public final String getStatusLabel() {
        // Colour bands: 80 and above gives green, 50 to 79 yellow, below 50 red.
        String icon = totalChannels == 0 ? "⚪"
                : alivePercentage >= 80 ? "🟢" : alivePercentage >= 50 ? "🟡" : "🔴";
        // A total of zero or less returns the fixed no-channels label whatever the counts hold.
        if (totalChannels > 0) {
            // For example 10 channels with 8 OK, 2 NG and 80% give "[🟢 OK: 8 | NG: 2 • 80%]"; with
            // 79% the icon turns yellow.
            return "[" + icon + " OK: " + okCount + " | NG: " + ngCount + " • " + alivePercentage + "%]";
        }
        return "[⚪ Chưa có kênh]";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SourceHealthReport)) {
            return false;
        }
        SourceHealthReport other = (SourceHealthReport) o;
        // Fields are compared in declaration order and the first mismatch returns false.
        if (!Intrinsics.areEqual(sourceKey, other.sourceKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(sourceName, other.sourceName)) {
            return false;
        }
        if (totalChannels != other.totalChannels) {
            return false;
        }
        if (okCount != other.okCount) {
            return false;
        }
        if (ngCount != other.ngCount) {
            return false;
        }
        if (alivePercentage != other.alivePercentage) {
            return false;
        }
        if (!Intrinsics.areEqual(channelDetails, other.channelDetails)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = (sourceKey.hashCode() * 31 + Objects.hashCode(sourceName)) * 31;
        int hash2 = (hash + totalChannels) * 31;
        int hash3 = (hash2 + okCount) * 31;
        int hash4 = (hash3 + ngCount) * 31;
        int hash5 = (hash4 + alivePercentage) * 31;
        // Unlike the other fields, the details hash is added without a final multiply by 31.
        return channelDetails.hashCode() + hash5;
    }

    @Override
    public final String toString() {
        return new StringBuilder("SourceHealthReport(sourceKey=").append(sourceKey).append(", sourceName=").append(sourceName)
                .append(", totalChannels=").append(totalChannels).append(", okCount=").append(okCount).append(", ngCount=")
                .append(ngCount).append(", alivePercentage=").append(alivePercentage).append(", channelDetails=")
                .append(channelDetails).append(")").toString();
    }
}

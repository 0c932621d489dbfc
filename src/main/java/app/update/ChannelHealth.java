/*
 * Immutable record of one channel probe: its name and URL, whether it answered, how long it took
 * and an optional error reason, with value equality over all five fields.
 */
package app.update;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelHealth {
    public final String channelName;
    public final String url;
    public final boolean isAlive;
    /**
     * Time the probe took in milliseconds; hashCode folds it to an int by XORing its high and low
     * halves, so a value of 5 contributes 5.
     */
    public final long responseTimeMs;
    /**
     * May be null, which equals only another null and hashes as 0.
     */
    public final String errorReason;

    public ChannelHealth(String channelName, String url, boolean isAlive, long responseTimeMs, String errorReason) {
        // Only name and URL are checked; a null here throws at construction.
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(url, "url");
        this.channelName = channelName;
        this.url = url;
        this.isAlive = isAlive;
        this.responseTimeMs = responseTimeMs;
        this.errorReason = errorReason;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ChannelHealth) {
                ChannelHealth other = (ChannelHealth) o;
                if (Intrinsics.areEqual(channelName, other.channelName) && Intrinsics.areEqual(url, other.url) && isAlive == other.isAlive
                        && responseTimeMs == other.responseTimeMs && Intrinsics.areEqual(errorReason, other.errorReason)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = (channelName.hashCode() * 31 + Objects.hashCode(url)) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        int hash2 = (Boolean.hashCode(isAlive) + hash) * 31;
        int hash3 = (Long.hashCode(responseTimeMs) + hash2) * 31;
        return hash3 + (errorReason == null ? 0 : errorReason.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("ChannelHealth(channelName=").append(channelName).append(", url=").append(url).append(", isAlive=")
                .append(isAlive).append(", responseTimeMs=").append(responseTimeMs).append(", errorReason=")
                .append(errorReason).append(")").toString();
    }
}

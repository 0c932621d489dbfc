/*
 * A value class that holds the fixed timing limits for playback recovery, all in milliseconds
 * except the retry count. The limits are the buffering timeouts, the retry delay, the in-place
 * retry cap, the stable-playback reset, the background re-prepare interval and a backoff list. Two
 * static checks sort HTTP status codes and playback error codes. equals, hashCode and toString
 * cover all seven fields.
 */
package app.player;


import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlaybackRecoveryPolicy {
    public final long transientRetryDelayMs;
    public final long backgroundReprepareMs;
    public final int maxInPlaceRetry;
    public final long initialBufferingTimeoutMs;
    public final long stablePlaybackResetMs;
    public final List exhaustedBackoffMs;
    public final long rebufferingTimeoutMs;

    public PlaybackRecoveryPolicy() {
        // The backoff steps are 10 s, 20 s and 40 s, each double the one before.
        List backoffList = CollectionsKt.listOf(new Long[]{10000L, 20000L, 40000L});
        this.initialBufferingTimeoutMs = 6000L;
        this.rebufferingTimeoutMs = 5000L;
        this.transientRetryDelayMs = 500L;
        this.maxInPlaceRetry = 2;
        this.stablePlaybackResetMs = 15000L;
        this.backgroundReprepareMs = 30000L;
        this.exhaustedBackoffMs = backoffList;
    }

    /**
     * Only 404 and 410 count as permanent. A 403 or 500, for example, returns false.
     */
    public static boolean isPermanentHttpError(int statusCode) {
        return statusCode == 404 || statusCode == 410;
    }

    /**
     * Playback error codes where trying another source can help: network and HTTP errors (2xxx),
     * unparsable or unsupported streams (3xxx) and DRM failures (6xxx). Decoder, audio and
     * unknown errors (1xxx, 4xxx, 5xxx) are not marked as a dead source.
     */
    public static boolean isFailoverError(int errorCode) {
        // The ranges include their lower bound and exclude their upper one. For example, 2001 and
        // 3999 return true, 4001 returns false, 6000 returns true and 7000 returns false.
        return (errorCode >= 2000 && errorCode < 4000) || (errorCode >= 6000 && errorCode < 7000);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PlaybackRecoveryPolicy) {
                PlaybackRecoveryPolicy other = (PlaybackRecoveryPolicy) o;
                // The backoff lists are compared by content, so two policies built by the
                // constructor are equal.
                if (this.initialBufferingTimeoutMs == other.initialBufferingTimeoutMs && this.rebufferingTimeoutMs == other.rebufferingTimeoutMs && this.transientRetryDelayMs == other.transientRetryDelayMs && this.maxInPlaceRetry == other.maxInPlaceRetry && this.stablePlaybackResetMs == other.stablePlaybackResetMs && this.backgroundReprepareMs == other.backgroundReprepareMs && Intrinsics.areEqual(this.exhaustedBackoffMs, other.exhaustedBackoffMs)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fields are folded with factor 31, in the same order equals compares them, so equal
        // policies always hash the same.
        int result = Long.hashCode(this.initialBufferingTimeoutMs) * 31;
        result = (Long.hashCode(this.rebufferingTimeoutMs) + result) * 31;
        result = (Long.hashCode(this.transientRetryDelayMs) + result) * 31;
        result = (result + this.maxInPlaceRetry) * 31;
        result = (Long.hashCode(this.stablePlaybackResetMs) + result) * 31;
        result = (Long.hashCode(this.backgroundReprepareMs) + result) * 31;
        return this.exhaustedBackoffMs.hashCode() + result;
    }

    @Override
    public String toString() {
        return "PlaybackRecoveryPolicy(initialBufferingTimeoutMs=" + this.initialBufferingTimeoutMs + ", rebufferingTimeoutMs=" + this.rebufferingTimeoutMs + ", transientRetryDelayMs=" + this.transientRetryDelayMs + ", maxInPlaceRetry=" + this.maxInPlaceRetry + ", stablePlaybackResetMs=" + this.stablePlaybackResetMs + ", backgroundReprepareMs=" + this.backgroundReprepareMs + ", exhaustedBackoffMs=" + this.exhaustedBackoffMs + ")";
    }
}

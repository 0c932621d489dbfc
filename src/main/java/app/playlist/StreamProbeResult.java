/*
 * Records one stream URL probed for a channel through three pass/fail tiers, with measured
 * latency, picture size, bandwidth, frame rate, codecs, a confidence score and an optional failure
 * reason. The mask constructor builds an early-stage result with tier 3 unpassed and zero
 * confidence. `copy` then derives a later result that carries the tier-3 outcome and score over
 * the same measurements. `isAccepted` is the final gate, combining all three tiers with a
 * confidence threshold. Instances are immutable and compare field by field.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

public final class StreamProbeResult {
    public final String channelTarget;
    public final String url;
    /**
     * The tier flags are independent booleans; nothing here forces a later tier to imply an
     * earlier one.
     */
    public final boolean tier1Passed;
    public final boolean tier2Passed;
    public final boolean tier3Passed;
    public final long latencyMs;
    public final int resolutionWidth;
    public final int resolutionHeight;
    public final long bandwidth;
    public final float frameRate;
    public final String videoCodec;
    public final String audioCodec;
    /**
     * Compared against 0.7 in `isAccepted`; no range is enforced here.
     */
    public final float confidenceScore;
    /**
     * This is the only reference field that may be null; `equals` and `hashCode` both allow for
     * it.
     */
    public final String failureReason;

    /**
     * A null in any of the four checked strings throws before assignment; `failureReason` may be
     * null.
     */
    public StreamProbeResult(String channelTarget, String url, boolean tier1Passed, boolean tier2Passed, boolean tier3Passed, long latencyMs, int resolutionWidth, int resolutionHeight, long bandwidth, float frameRate, String videoCodec, String audioCodec, float confidenceScore, String failureReason) {
        Intrinsics.checkNotNullParameter(channelTarget, "channelTarget");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(videoCodec, "videoCodec");
        Intrinsics.checkNotNullParameter(audioCodec, "audioCodec");
        this.channelTarget = channelTarget;
        this.url = url;
        this.tier1Passed = tier1Passed;
        this.tier2Passed = tier2Passed;
        this.tier3Passed = tier3Passed;
        this.latencyMs = latencyMs;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        this.bandwidth = bandwidth;
        this.frameRate = frameRate;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.confidenceScore = confidenceScore;
        this.failureReason = failureReason;
    }

    // Set bits in mask replace the matching optional arguments with their defaults
    public StreamProbeResult(String channelTarget, String url, boolean tier1Passed, boolean tier2Passed, long latencyMs, int resolutionWidth, int resolutionHeight, long bandwidth, float frameRate, String videoCodec, String audioCodec, String failureReason, int mask) {
        // Bits 64, 128, 256, 512, 1024 and 2048 zero or blank, in turn, width, height, bandwidth,
        // frame rate, video codec and audio codec. For example, a mask of 192 stores width and
        // height as 0. Latency and failure reason always pass through, and tier 3 and confidence
        // start at false and 0.
        this(channelTarget, url, tier1Passed, tier2Passed, false, latencyMs, (mask & 64) != 0 ? 0 : resolutionWidth, (mask & 128) != 0 ? 0 : resolutionHeight, (mask & 256) != 0 ? 0L : bandwidth, (mask & 512) != 0 ? 0.0f : frameRate, (mask & 1024) != 0 ? "" : videoCodec, (mask & 2048) != 0 ? "" : audioCodec, 0.0f, failureReason);
    }

    // Copies source with new tier-3 result and confidence; bit 8192 of mask keeps the old failure reason
    public static StreamProbeResult copy(StreamProbeResult source, boolean tier3Passed, float confidenceScore, String failureReason, int mask) {
        String channelTarget = source.channelTarget;
        String url = source.url;
        boolean tier1Passed = source.tier1Passed;
        boolean tier2Passed = source.tier2Passed;
        long latencyMs = source.latencyMs;
        int resolutionWidth = source.resolutionWidth;
        int resolutionHeight = source.resolutionHeight;
        long bandwidth = source.bandwidth;
        float frameRate = source.frameRate;
        String videoCodec = source.videoCodec;
        String audioCodec = source.audioCodec;
        // Only bit 8192 is read; with it set, the `failureReason` argument is ignored, and other
        // bits have no effect.
        String finalFailureReason = (mask & 8192) != 0 ? source.failureReason : failureReason;
        // Every measurement is carried over from `source` unchanged; only tier 3, confidence and
        // possibly the reason come from the arguments.
        return new StreamProbeResult(channelTarget, url, tier1Passed, tier2Passed, tier3Passed, latencyMs, resolutionWidth, resolutionHeight, bandwidth, frameRate, videoCodec, audioCodec, confidenceScore, finalFailureReason);
    }

    public final boolean isAccepted() {
        // All three tiers must pass, and the score must reach at least 0.7f; a score of exactly
        // 0.7f passes, while 0.69f fails.
        return this.tier1Passed && this.tier2Passed && this.tier3Passed && this.confidenceScore >= 0.7f;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamProbeResult)) return false;
        StreamProbeResult otherObj = (StreamProbeResult) other;
        return Intrinsics.areEqual(this.channelTarget, otherObj.channelTarget) &&
               Intrinsics.areEqual(this.url, otherObj.url) &&
               this.tier1Passed == otherObj.tier1Passed &&
               this.tier2Passed == otherObj.tier2Passed &&
               this.tier3Passed == otherObj.tier3Passed &&
               this.latencyMs == otherObj.latencyMs &&
               this.resolutionWidth == otherObj.resolutionWidth &&
               this.resolutionHeight == otherObj.resolutionHeight &&
               this.bandwidth == otherObj.bandwidth &&
               Float.compare(this.frameRate, otherObj.frameRate) == 0 &&
               Intrinsics.areEqual(this.videoCodec, otherObj.videoCodec) &&
               Intrinsics.areEqual(this.audioCodec, otherObj.audioCodec) &&
               Float.compare(this.confidenceScore, otherObj.confidenceScore) == 0 &&
               Intrinsics.areEqual(this.failureReason, otherObj.failureReason);
    }

    @Override
    public int hashCode() {
        int result = this.channelTarget.hashCode();
        result = 31 * result + this.url.hashCode();
        result = 31 * result + Boolean.hashCode(this.tier1Passed);
        result = 31 * result + Boolean.hashCode(this.tier2Passed);
        result = 31 * result + Boolean.hashCode(this.tier3Passed);
        result = 31 * result + Long.hashCode(this.latencyMs);
        result = 31 * result + Integer.hashCode(this.resolutionWidth);
        result = 31 * result + Integer.hashCode(this.resolutionHeight);
        result = 31 * result + Long.hashCode(this.bandwidth);
        result = 31 * result + Float.hashCode(this.frameRate);
        result = 31 * result + this.videoCodec.hashCode();
        result = 31 * result + this.audioCodec.hashCode();
        result = 31 * result + Float.hashCode(this.confidenceScore);
        String fr = this.failureReason;
        // A null reason contributes 0, so the hash stays consistent with the null-tolerant
        // `equals`.
        result = 31 * result + (fr == null ? 0 : fr.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StreamProbeResult(channelTarget=" + this.channelTarget + ", url=" + this.url + ", tier1Passed=" + this.tier1Passed + ", tier2Passed=" + this.tier2Passed + ", tier3Passed=" + this.tier3Passed + ", latencyMs=" + this.latencyMs + ", resolutionWidth=" + this.resolutionWidth + ", resolutionHeight=" + this.resolutionHeight + ", bandwidth=" + this.bandwidth + ", frameRate=" + this.frameRate + ", videoCodec=" + this.videoCodec + ", audioCodec=" + this.audioCodec + ", confidenceScore=" + this.confidenceScore + ", failureReason=" + this.failureReason + ")";
    }
}

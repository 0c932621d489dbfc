/*
 * Holds the immutable result of verifying one stream URL: the URLs before and after resolution, an
 * overall success flag, three per-tier statuses, the media properties found and a confidence
 * score. It adds value-based equals, hashCode and toString over all seventeen fields. The short
 * constructor builds a non-success report and fills in the media details with zero or empty
 * values.
 */
package media.probe;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class VerificationReport {
    public final String targetUrl;
    public final String finalUrl;
    public final boolean isSuccess;
    /**
     * The three tier fields are not null-checked and may be null.
     */
    public final TierStatus tier1;
    public final TierStatus tier2;
    public final TierStatus tier3;
    public final String streamType;
    public final int resolutionWidth;
    public final int resolutionHeight;
    public final float frameRate;
    public final String videoCodec;
    public final String audioCodec;
    public final int audioChannels;
    public final long ttffMs;
    public final float confidenceScore;
    public final DrmScheme drmDetected;
    /**
     * Not null-checked, so a report may carry no message.
     */
    public final String errorMessage;

    // Bits in defaultsMask select the default value for streamType, confidenceScore and drmDetected.
    public VerificationReport(String targetUrl, String finalUrl, TierStatus tier1, TierStatus tier2, TierStatus tier3, String streamType, float confidenceScore, DrmScheme drmDetected, String errorMessage, int defaultsMask) {
        // Whatever the mask says, isSuccess is false and resolution, frame rate, codecs, channel
        // count and ttffMs are zero or empty. Only the bits 64, 16384 and 32768 are read. For
        // example, a mask of 16448 (64 + 16384) blanks streamType and zeroes confidenceScore but
        // keeps the given drmDetected.
        this(targetUrl, finalUrl, false, tier1, tier2, tier3, (defaultsMask & 64) != 0 ? "" : streamType, 0, 0, 0.0f, "", "", 0, 0L, (defaultsMask & 16384) != 0 ? 0.0f : confidenceScore, (defaultsMask & 32768) != 0 ? DrmScheme.NONE : drmDetected, errorMessage);
    }

    public VerificationReport(String targetUrl, String finalUrl, boolean isSuccess, TierStatus tier1, TierStatus tier2, TierStatus tier3, String streamType, int resolutionWidth, int resolutionHeight, float frameRate, String videoCodec, String audioCodec, int audioChannels, long ttffMs, float confidenceScore, DrmScheme drmDetected, String errorMessage) {
        // Only these five strings and drmDetected are checked. The tiers and errorMessage pass
        // through unchecked.
        Intrinsics.checkNotNullParameter(targetUrl, "targetUrl");
        Intrinsics.checkNotNullParameter(finalUrl, "finalUrl");
        Intrinsics.checkNotNullParameter(streamType, "streamType");
        Intrinsics.checkNotNullParameter(videoCodec, "videoCodec");
        Intrinsics.checkNotNullParameter(audioCodec, "audioCodec");
        Intrinsics.checkNotNullParameter(drmDetected, "drmDetected");
        this.targetUrl = targetUrl;
        this.finalUrl = finalUrl;
        this.isSuccess = isSuccess;
        this.tier1 = tier1;
        this.tier2 = tier2;
        this.tier3 = tier3;
        this.streamType = streamType;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        this.frameRate = frameRate;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.audioChannels = audioChannels;
        this.ttffMs = ttffMs;
        this.confidenceScore = confidenceScore;
        this.drmDetected = drmDetected;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VerificationReport)) {
            return false;
        }
        VerificationReport verificationReport = (VerificationReport) obj;
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equals consistent with Float.hashCode. drmDetected is compared by reference
        // and the other objects with null-tolerant equality.
        if (!Intrinsics.areEqual(this.targetUrl, verificationReport.targetUrl) || !Intrinsics.areEqual(this.finalUrl, verificationReport.finalUrl) || this.isSuccess != verificationReport.isSuccess || !Intrinsics.areEqual(this.tier1, verificationReport.tier1) || !Intrinsics.areEqual(this.tier2, verificationReport.tier2) || !Intrinsics.areEqual(this.tier3, verificationReport.tier3) || !Intrinsics.areEqual(this.streamType, verificationReport.streamType) || this.resolutionWidth != verificationReport.resolutionWidth || this.resolutionHeight != verificationReport.resolutionHeight || Float.compare(this.frameRate, verificationReport.frameRate) != 0 || !Intrinsics.areEqual(this.videoCodec, verificationReport.videoCodec) || !Intrinsics.areEqual(this.audioCodec, verificationReport.audioCodec) || this.audioChannels != verificationReport.audioChannels || this.ttffMs != verificationReport.ttffMs || Float.compare(this.confidenceScore, verificationReport.confidenceScore) != 0 || this.drmDetected != verificationReport.drmDetected || !Intrinsics.areEqual(this.errorMessage, verificationReport.errorMessage)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // targetUrl is hashed directly because the constructor rejects null. finalUrl goes through
        // Objects.hashCode, which gives the same result for a non-null value.
        int result = (this.targetUrl.hashCode() * 31 + Objects.hashCode(this.finalUrl)) * 31;
        result = (Boolean.hashCode(this.isSuccess) + result) * 31;
        // The tier statuses may be null, as equals allows, and then hash as 0.
        result = (java.util.Objects.hashCode(this.tier1) + result) * 31;
        result = (java.util.Objects.hashCode(this.tier2) + result) * 31;
        result = ((Objects.hashCode(this.tier3) + result) * 31 + Objects.hashCode(this.streamType)) * 31;
        // Int fields are added as their own values, so a width of 1920 contributes exactly 1920
        // before the next multiply by 31.
        result = (result + this.resolutionWidth) * 31;
        result = (result + this.resolutionHeight) * 31;
        // The codecs are non-null by construction, so Objects.hashCode here equals their plain
        // hashCode.
        result = (((Float.hashCode(this.frameRate) + result) * 31 + Objects.hashCode(this.videoCodec)) * 31 + Objects.hashCode(this.audioCodec)) * 31;
        result = (result + this.audioChannels) * 31;
        result = (Long.hashCode(this.ttffMs) + result) * 31;
        result = (Float.hashCode(this.confidenceScore) + result) * 31;
        // drmDetected is null-checked in the constructor, so its hashCode is called directly.
        result = (this.drmDetected.hashCode() + result) * 31;
        String message = this.errorMessage;
        // errorMessage may be null too, and as the last field it is not multiplied by 31.
        return result + (message == null ? 0 : message.hashCode());
    }

    @Override
    public final String toString() {
        // Every field is read once into a local before building a string of the form
        // "VerificationReport(targetUrl=..., ..., errorMessage=...)".
        String targetUrl = this.targetUrl;
        String finalUrl = this.finalUrl;
        boolean isSuccess = this.isSuccess;
        TierStatus tier1 = this.tier1;
        TierStatus tier2 = this.tier2;
        TierStatus tier3 = this.tier3;
        String streamType = this.streamType;
        int resolutionWidth = this.resolutionWidth;
        int resolutionHeight = this.resolutionHeight;
        float frameRate = this.frameRate;
        String videoCodec = this.videoCodec;
        String audioCodec = this.audioCodec;
        int audioChannels = this.audioChannels;
        long ttffMs = this.ttffMs;
        float confidenceScore = this.confidenceScore;
        DrmScheme drmDetected = this.drmDetected;
        String errorMessage = this.errorMessage;
        StringBuilder builder = new StringBuilder("VerificationReport(targetUrl=").append(targetUrl).append(", finalUrl=").append(finalUrl).append(", isSuccess=");
        builder.append(isSuccess);
        builder.append(", tier1=");
        // A null tier is appended as the text "null", so printing never throws.
        builder.append(tier1);
        builder.append(", tier2=");
        builder.append(tier2);
        builder.append(", tier3=");
        builder.append(tier3);
        builder.append(", streamType=");
        builder.append(streamType);
        builder.append(", resolutionWidth=");
        builder.append(resolutionWidth);
        builder.append(", resolutionHeight=");
        builder.append(resolutionHeight);
        builder.append(", frameRate=");
        builder.append(frameRate);
        builder.append(", videoCodec=");
        builder.append(videoCodec).append(", audioCodec=").append(audioCodec).append(", audioChannels=");
        builder.append(audioChannels);
        builder.append(", ttffMs=");
        builder.append(ttffMs);
        builder.append(", confidenceScore=");
        builder.append(confidenceScore);
        builder.append(", drmDetected=");
        builder.append(drmDetected);
        builder.append(", errorMessage=");
        // A null errorMessage prints as "null", the same as a null tier.
        builder.append(errorMessage);
        builder.append(")");
        return builder.toString();
    }
}

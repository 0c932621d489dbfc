/*
 * Holds one probe outcome as an immutable value: success flag, ttffMs, video size, frame rate and
 * codec, audio codec, channels and sample rate, bitrate, mime type, DRM scheme and an optional
 * error message. equals, hashCode and toString each cover all thirteen fields in declaration
 * order, so a new field must be added to all three.
 */
package media.probe;

import kotlin.jvm.internal.Intrinsics;

public final class ProbeResult {
    public final boolean isSuccess;
    public final long ttffMs;
    public final int width;
    public final int height;
    public final float frameRate;
    public final String videoCodec;
    public final String audioCodec;
    public final int audioChannels;
    public final int audioSampleRate;
    public final long bitrate;
    public final String mimeType;
    public final DrmScheme drmScheme;
    public final String errorMessage;

    /**
     * videoCodec, audioCodec, mimeType and drmScheme are passed to Intrinsics.checkNotNullParameter under their names.
     * errorMessage is not, and may be null.
     */
    public ProbeResult(boolean isSuccess, long ttffMs, int width, int height, float frameRate,
            String videoCodec, String audioCodec, int audioChannels, int audioSampleRate, long bitrate,
            String mimeType, DrmScheme drmScheme, String errorMessage) {
        Intrinsics.checkNotNullParameter(videoCodec, "videoCodec");
        Intrinsics.checkNotNullParameter(audioCodec, "audioCodec");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(drmScheme, "drmScheme");

        this.isSuccess = isSuccess;
        this.ttffMs = ttffMs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.audioChannels = audioChannels;
        this.audioSampleRate = audioSampleRate;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.drmScheme = drmScheme;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ProbeResult) {
            ProbeResult that = (ProbeResult) other;
            // frameRate is compared with Float.compare, so NaN equals NaN and 0.0f differs from
            // -0.0f, which matches Float.hashCode below.
            return isSuccess == that.isSuccess &&
                    ttffMs == that.ttffMs &&
                    width == that.width &&
                    height == that.height &&
                    Float.compare(frameRate, that.frameRate) == 0 &&
                    Intrinsics.areEqual(videoCodec, that.videoCodec) &&
                    Intrinsics.areEqual(audioCodec, that.audioCodec) &&
                    audioChannels == that.audioChannels &&
                    audioSampleRate == that.audioSampleRate &&
                    bitrate == that.bitrate &&
                    Intrinsics.areEqual(mimeType, that.mimeType) &&
                    drmScheme == that.drmScheme &&
                    Intrinsics.areEqual(errorMessage, that.errorMessage);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and each later field is folded
        // in as 31 * result + its hash, with int overflow simply wrapping.
        int result = Boolean.hashCode(isSuccess);
        result = 31 * result + Long.hashCode(ttffMs);
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + Float.hashCode(frameRate);
        // The string and enum fields are dereferenced directly, relying on the constructor's
        // non-null checks.
        result = 31 * result + videoCodec.hashCode();
        result = 31 * result + audioCodec.hashCode();
        result = 31 * result + audioChannels;
        result = 31 * result + audioSampleRate;
        result = 31 * result + Long.hashCode(bitrate);
        result = 31 * result + mimeType.hashCode();
        // An enum's hashCode is its identity hash, so this value can differ between process runs
        // for equal results.
        result = 31 * result + drmScheme.hashCode();
        // errorMessage is the one nullable field, and null contributes 0.
        result = 31 * result + (errorMessage == null ? 0 : errorMessage.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // An absent error message prints as "null".
        return "ProbeResult(isSuccess=" + isSuccess + ", ttffMs=" + ttffMs + ", width=" + width + ", height=" + height
                + ", frameRate=" + frameRate + ", videoCodec=" + videoCodec + ", audioCodec=" + audioCodec
                + ", audioChannels=" + audioChannels + ", audioSampleRate=" + audioSampleRate + ", bitrate=" + bitrate
                + ", mimeType=" + mimeType + ", drmScheme=" + drmScheme + ", errorMessage=" + errorMessage + ")";
    }
}

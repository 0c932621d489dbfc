/*
 * Immutable value for one representation: id, numeric bandwidth and frame size, string frame rate,
 * codecs and MIME type, and an optional per-representation base URL. Equality, hashing and
 * toString each cover all eight fields in declaration order.
 */
package media.dash;

import kotlin.jvm.internal.Intrinsics;

/** A single bitrate representation. */
public final class MpdRepresentation {
    public final String id;
    /**
     * Bandwidth as a long. No range check is made, so any value, including 0 or a negative number,
     * is accepted.
     */
    public final long bandwidth;
    /**
     * Plain int, so equals compares it directly with !=, unlike the nullable string fields, which
     * are compared through Intrinsics.areEqual.
     */
    public final int width;
    public final int height;
    public final String frameRate;
    public final String codecs;
    public final String mimeType;

    /** Per-representation BaseURL, or null. */
    public final String baseUrl;

    public MpdRepresentation(String id, long bandwidth, int width, int height, String frameRate, String codecs, String mimeType, String baseUrl) {
        this.id = id;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.codecs = codecs;
        this.mimeType = mimeType;
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MpdRepresentation)) {
            return false;
        }
        MpdRepresentation that = (MpdRepresentation) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (this.bandwidth != that.bandwidth) {
            return false;
        }
        if (this.width != that.width) {
            return false;
        }
        if (this.height != that.height) {
            return false;
        }
        if (!Intrinsics.areEqual(this.frameRate, that.frameRate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.codecs, that.codecs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mimeType, that.mimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.baseUrl, that.baseUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (this.id == null ? 0 : this.id.hashCode()) * 31;
        // Long.hashCode folds the high and low 32 bits with XOR, so a bandwidth of 5000000 hashes
        // to 5000000. Integer.hashCode returns the value itself, so a width of 1920 adds 1920
        // before the next multiply by 31.
        result = (Long.hashCode(this.bandwidth) + result) * 31;
        result = (Integer.hashCode(this.width) + result) * 31;
        result = (Integer.hashCode(this.height) + result) * 31;
        result = (result + (this.frameRate == null ? 0 : this.frameRate.hashCode())) * 31;
        result = (result + (this.codecs == null ? 0 : this.codecs.hashCode())) * 31;
        result = (result + (this.mimeType == null ? 0 : this.mimeType.hashCode())) * 31;
        // Every string field may be null and then contributes 0, so two representations that are
        // equal under equals, null fields included, hash the same.
        return result + (this.baseUrl != null ? this.baseUrl.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MpdRepresentation(id=" + this.id + ", bandwidth=" + this.bandwidth + ", width=" + this.width + ", height=" + this.height + ", frameRate=" + this.frameRate + ", codecs=" + this.codecs + ", mimeType=" + this.mimeType + ", baseUrl=" + this.baseUrl + ")";
    }
}

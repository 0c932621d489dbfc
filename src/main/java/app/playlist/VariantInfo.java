/*
 * Describes one variant of an adaptive stream: its URL, advertised bandwidth, pixel width and
 * height, a resolution label, frame rate and codec string. `SourceComparator` kind 0 orders these
 * by height, tallest first. Instances are immutable and use value equality over all seven fields.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

public final class VariantInfo {
    public final String url;
    public final long bandwidth;
    public final int width;
    public final int height;
    /**
     * Held apart from `width` and `height`; nothing here checks that the label agrees with them.
     */
    public final String resolution;
    public final float frameRate;
    /**
     * Stored as one string; this class does not split it or check it.
     */
    public final String codecs;

    public VariantInfo(String url, long bandwidth, int width, int height, String resolution, float frameRate, String codecs) {
        // Each of the three strings is rejected when null, before any field is assigned.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        Intrinsics.checkNotNullParameter(codecs, "codecs");
        this.url = url;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.codecs = codecs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VariantInfo)) return false;
        VariantInfo otherObj = (VariantInfo) other;
        return Intrinsics.areEqual(this.url, otherObj.url) &&
               this.bandwidth == otherObj.bandwidth &&
               this.width == otherObj.width &&
               this.height == otherObj.height &&
               Intrinsics.areEqual(this.resolution, otherObj.resolution) &&
               Float.compare(this.frameRate, otherObj.frameRate) == 0 &&
               Intrinsics.areEqual(this.codecs, otherObj.codecs);
    }

    @Override
    public int hashCode() {
        // Fields are mixed in `equals` order with multiplier 31; every reference field is
        // non-null, so no null branch is needed.
        int result = this.url.hashCode();
        result = 31 * result + Long.hashCode(this.bandwidth);
        result = 31 * result + Integer.hashCode(this.width);
        result = 31 * result + Integer.hashCode(this.height);
        result = 31 * result + this.resolution.hashCode();
        result = 31 * result + Float.hashCode(this.frameRate);
        result = 31 * result + this.codecs.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The output spells out each field by name and value, for logging.
        return "VariantInfo(url=" + this.url + ", bandwidth=" + this.bandwidth + ", width=" + this.width + ", height=" + this.height + ", resolution=" + this.resolution + ", frameRate=" + this.frameRate + ", codecs=" + this.codecs + ")";
    }
}

package app.playlist;

import u3.h_2;

public final class VariantInfo {
    public final String url;
    public final long bandwidth;
    public final int width;
    public final int height;
    public final String resolution;
    public final float frameRate;
    public final String codecs;

    public VariantInfo(String url, long bandwidth, int width, int height, String resolution, float frameRate, String codecs) {
        // url, resolution and codecs are checked for null up front, so hashCode calls hashCode on
        // them directly.
        h_2.e("url", url);
        h_2.e("resolution", resolution);
        h_2.e("codecs", codecs);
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
        // Every field takes part, so the same URL with a different bandwidth, size or frame rate
        // is a distinct variant.
        return h_2.a(this.url, otherObj.url) &&
               this.bandwidth == otherObj.bandwidth &&
               this.width == otherObj.width &&
               this.height == otherObj.height &&
               h_2.a(this.resolution, otherObj.resolution) &&
               Float.compare(this.frameRate, otherObj.frameRate) == 0 &&
               h_2.a(this.codecs, otherObj.codecs);
    }

    @Override
    public int hashCode() {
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
        return "VariantInfo(url=" + this.url + ", bandwidth=" + this.bandwidth + ", width=" + this.width + ", height=" + this.height + ", resolution=" + this.resolution + ", frameRate=" + this.frameRate + ", codecs=" + this.codecs + ")";
    }
}

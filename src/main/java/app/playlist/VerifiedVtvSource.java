/*
 * Holds a stream source for one channel that has passed checking: the channel name, the stream
 * URL, a resolution label, the latency, the confidence, the name of the provider that scored it,
 * and a category. Each of the five string fields must be non-null. `SourceComparator` kinds other
 * than 0 sort these by confidence, highest first. Equality, hashing and the text form all cover
 * all seven fields.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

public final class VerifiedVtvSource {
    public final String channelName;
    public final String streamUrl;
    public final String resolution;
    /**
     * Copied as a number; this class does not check it against any bound.
     */
    public final long latencyMs;
    /**
     * The value that `SourceComparator` ranks on; no range is enforced here.
     */
    public final float confidence;
    public final String aiProvider;
    public final String category;

    public VerifiedVtvSource(String channelName, String streamUrl, String resolution, 
                              long latencyMs, float confidence, String aiProvider, String category) {
        // Every string parameter is checked in turn, so the first null found throws before any
        // assignment.
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(streamUrl, "streamUrl");
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        Intrinsics.checkNotNullParameter(aiProvider, "aiProvider");
        Intrinsics.checkNotNullParameter(category, "category");
        this.channelName = channelName;
        this.streamUrl = streamUrl;
        this.resolution = resolution;
        this.latencyMs = latencyMs;
        this.confidence = confidence;
        this.aiProvider = aiProvider;
        this.category = category;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VerifiedVtvSource)) return false;
        // Each clause casts `other` again; this is safe because the `instanceof` test above has
        // already passed.
        return Intrinsics.areEqual(channelName, ((VerifiedVtvSource)other).channelName) &&
               Intrinsics.areEqual(streamUrl, ((VerifiedVtvSource)other).streamUrl) &&
               Intrinsics.areEqual(resolution, ((VerifiedVtvSource)other).resolution) &&
               latencyMs == ((VerifiedVtvSource)other).latencyMs &&
               Float.compare(confidence, ((VerifiedVtvSource)other).confidence) == 0 &&
               Intrinsics.areEqual(aiProvider, ((VerifiedVtvSource)other).aiProvider) &&
               Intrinsics.areEqual(category, ((VerifiedVtvSource)other).category);
    }

    @Override
    public int hashCode() {
        // Every string field is non-null by construction, so each is hashed directly, in the same
        // order as `equals`.
        int result = channelName.hashCode();
        result = 31 * result + streamUrl.hashCode();
        result = 31 * result + resolution.hashCode();
        result = 31 * result + Long.hashCode(latencyMs);
        result = 31 * result + Float.hashCode(confidence);
        result = 31 * result + aiProvider.hashCode();
        result = 31 * result + category.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Prints every field by name, in declaration order.
        return "VerifiedVtvSource(channelName=" + channelName + ", streamUrl=" + streamUrl + ", resolution=" + resolution + ", latencyMs=" + latencyMs + ", confidence=" + confidence + ", aiProvider=" + aiProvider + ", category=" + category + ")";
    }
}

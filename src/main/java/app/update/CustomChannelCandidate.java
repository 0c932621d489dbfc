/*
 * An immutable value holding one candidate stream URL for a channel, tagged with the id of the
 * source it came from; SourceResolver.selectSource ranks lists of these.
 */
package app.update;

import com.melsano.app.data.model.Channel;

import kotlin.jvm.internal.Intrinsics;

public final class CustomChannelCandidate {
    public final Channel channel;
    public final String sourceId;
    public final String url;

    /**
     * Arguments come in the order sourceId, channel, url, which differs from the field order.
     */
    public CustomChannelCandidate(String sourceId, Channel channel, String url) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(url, "url");
        this.sourceId = sourceId;
        this.channel = channel;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomChannelCandidate)) {
            return false;
        }
        CustomChannelCandidate that = (CustomChannelCandidate) other;
        // Two candidates are equal only when source id, channel and URL all match.
        return Intrinsics.areEqual(this.sourceId, that.sourceId) && Intrinsics.areEqual(this.channel, that.channel) && Intrinsics.areEqual(this.url, that.url);
    }

    @Override
    public final int hashCode() {
        // Combines sourceId, channel and url with multiplier 31, the same fields equals compares.
        return this.url.hashCode() + ((this.channel.hashCode() + (this.sourceId.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CustomChannelCandidate(sourceId=");
        sb.append(this.sourceId);
        sb.append(", channel=");
        sb.append(this.channel);
        sb.append(", url=");
        return sb.append(this.url).append(")").toString();
    }
}

/*
 * Carries one request to play a channel: a numeric id, the channel and a flag for preferring the
 * last good source, with value equality over all three fields.
 */
package app.session;

import com.melsano.app.data.model.Channel;

import kotlin.jvm.internal.Intrinsics;

public final class PlayRequest {
    /**
     * MainActivityCollector compares this id with lastPlayRequestId and plays only a larger one.
     */
    public final long id;
    public final Channel channel;
    public final boolean preferLastGoodSource;

    public PlayRequest(long id, Channel channel, boolean preferLastGoodSource) {
        // A null channel throws at construction.
        Intrinsics.checkNotNullParameter(channel, "channel");
        this.id = id;
        this.channel = channel;
        this.preferLastGoodSource = preferLastGoodSource;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayRequest)) {
            return false;
        }
        PlayRequest other = (PlayRequest) obj;
        return this.id == other.id && Intrinsics.areEqual(this.channel, other.channel) && this.preferLastGoodSource == other.preferLastGoodSource;
    }

    @Override
    public final int hashCode() {
        // Folds id, then channel, then the flag with multiplier 31, covering the same fields
        // equals compares.
        return Boolean.hashCode(this.preferLastGoodSource) + ((this.channel.hashCode() + (Long.hashCode(this.id) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlayRequest(id=" + this.id + ", channel=" + this.channel + ", preferLastGoodSource=" + this.preferLastGoodSource + ")";
    }
}

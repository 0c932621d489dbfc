/*
 * A media3 DataSource.Factory that gets a fresh DefaultHttpDataSource from the wrapped HTTP
 * factory for each request. It wraps that source in a PlaybackDataSource bound to one
 * PlayerManager.
 */
package app.player;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackDataSourceFactory implements DataSource.Factory {
    public final PlayerManager playbackController;
    public final DefaultHttpDataSource.Factory upstreamFactory;

    public PlaybackDataSourceFactory(DefaultHttpDataSource.Factory upstreamFactory, PlayerManager playbackController) {
        this.upstreamFactory = upstreamFactory;
        this.playbackController = playbackController;
    }

    @Override
    public DataSource createDataSource() {
        // A new upstream source is created on every call, so separate loads never share an HTTP
        // connection object.
        DefaultHttpDataSource upstreamSource = this.upstreamFactory.createDataSource();
        Intrinsics.checkNotNullExpressionValue(upstreamSource, "createDataSource(...)");
        return new PlaybackDataSource(upstreamSource, this.playbackController);
    }
}

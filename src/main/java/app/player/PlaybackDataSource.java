package app.player;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * HTTP data source of the player: every request carries the headers of the source being played
 * (User-Agent, Referer, the channel's headers and the `|k=v` options after the URL, as set by
 * PlayerManager.prepareSource), then the upstream source does the work.
 */
public final class PlaybackDataSource implements DataSource {
    public final DefaultHttpDataSource upstream;
    public final PlayerManager manager;

    public PlaybackDataSource(DefaultHttpDataSource upstream, PlayerManager manager) {
        this.upstream = upstream;
        this.manager = manager;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Listeners are attached to the upstream, so transfer events come from the real HTTP
        // reads.
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // The headers are read at every open, so a new source's headers apply from its first
        // request without rebuilding the data source.
        Map headers = this.manager.headers;
        if (headers != null) {
            for (Object item : headers.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                // Entries with a null key or value are skipped, so only non-null strings are set
                // as request properties.
                if (entry.getKey() != null && entry.getValue() != null) {
                    // Properties stay set on the upstream between opens, so a header that is
                    // absent from a later map keeps its earlier value.
                    this.upstream.setRequestProperty(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        return this.upstream.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.upstream.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        this.upstream.close();
    }
}

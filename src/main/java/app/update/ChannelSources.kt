package app.update

import android.content.Context
import app.playlist3.PlaylistParser
import com.melsano.app.data.model.Channel
import java.io.File

/**
 * The (channel name, stream URL) entries of one custom source, as the health check probes them.
 * Entries are taken from the in-memory cache when a source was loaded before, else from the
 * playlist file of an "internal://" source, else downloaded from the source's URL (or its mirror).
 * Also the lock the probes of a check share for their counter.
 */
object ChannelSources {

    suspend fun build(ctx: Context, src: SourceEntry): List<Pair<String, String>> {
        SourceCacheRegistry.cache[src.id]?.let { return it }
        val text: String? = if (src.url.startsWith("internal://")) {
            val name = src.url.removePrefix("internal://").replace(Regex("[^A-Za-z0-9._-]"), "_")
            val file = File(File(ctx.applicationContext.filesDir, "playlist_cache"), "$name.playlist")
            if (file.exists()) file.readText() else null
        } else {
            IptvSourceValidator.resolveSource(src.url)
        }
        if (text.isNullOrBlank()) return emptyList()
        val parsed = PlaylistParser.parsePlaylistText(text, src.url)
        val entries = parsed.channels.mapNotNull { item ->
            val channel = item as Channel
            if (channel.urlSource1.isBlank()) null else Pair(channel.name, channel.urlSource1)
        }
        if (entries.isNotEmpty()) SourceCacheRegistry.cache[src.id] = entries
        return entries
    }
}

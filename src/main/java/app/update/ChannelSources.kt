package app.update

import android.content.Context
import app.playlist.PlaylistParser
import com.melsano.app.data.model.Channel
import app.storage.IptvStorageManager
import java.io.File

/**
 * The channels of one custom source, and its (channel name, stream URL) entries as the health
 * check probes them. A source's playlist is read from the playlist cache when it is there (an
 * "internal://" source under its name, any other under its id, as the add-source check saved it),
 * else downloaded from the source's URL (or its mirror).
 * Also the lock the probes of a check share for their counter.
 */
object ChannelSources {

    suspend fun channels(ctx: Context, src: SourceEntry): List<Channel> {
        val cacheDir = File(ctx.applicationContext.filesDir, "playlist_cache")
        // An internal source exists only in the cache. A missing file gives an empty list, with no
        // download.
        val text: String? = if (src.url.startsWith("internal://")) {
            val file = File(cacheDir, IptvStorageManager.sanitizeName(src.url) + ".playlist")
            if (file.exists()) file.readText() else null
        } else {
            val file = File(cacheDir, IptvStorageManager.sanitizeName(src.id) + ".playlist")
            // An empty cache file counts as missing, and the playlist is fetched again.
            if (file.exists() && file.length() > 0L) file.readText() else IptvSourceValidator.resolveSource(src.url)
        }
        // Null, empty or blank text gives an empty list without parsing.
        if (text.isNullOrBlank()) return emptyList()
        @Suppress("UNCHECKED_CAST")
        return PlaylistParser.parsePlaylistText(text, src.url).channels as List<Channel>
    }

    suspend fun build(ctx: Context, src: SourceEntry): List<Pair<String, String>> {
        // Cached entries are returned without reading the playlist again.
        SourceCacheRegistry.cache[src.id]?.let { return it }
        val entries = channels(ctx, src).mapNotNull { channel ->
            if (channel.urlSource1.isBlank()) null else Pair(channel.name, channel.urlSource1)
        }
        // An empty result is not cached, so a failed load is tried again on the next build.
        if (entries.isNotEmpty()) SourceCacheRegistry.cache[src.id] = entries
        return entries
    }
}

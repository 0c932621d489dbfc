package app.agent

import android.content.Context
import app.playlist.VerifiedVtvSource
import app.storage.IptvStorageManager
import app.update.SourceEntry
import app.update.SourceStore
import java.io.File

/**
 * The 30-day vault of streams found by the AI tools. A category's streams are written as one M3U
 * playlist into filesDir/stream_vault_30d and into the playlist cache the player reads
 * ("internal://ai_custom_<category>"), and that address is registered once as a custom source.
 * Saving again replaces the category's playlist.
 */
object StreamVault {

    private const val VAULT_DIR = "stream_vault_30d"
    private const val CACHE_DIR = "playlist_cache"
    private const val PREFIX = "ai_custom_"

    /** Saves the agent's streams of one category. Returns the source, or null when writing failed. */
    fun save(context: Context, category: String, streams: List<StreamCandidate>): SourceEntry? {
        val m3u = StringBuilder("#EXTM3U\n")
        for (s in streams) m3u.appendStream(category, s.name, s.url, s.resolution, s.latencyMs, s.aiScore)
        return store(context, category, m3u.toString(), "🤖 AI $category [${streams.size} Kênh]")
    }

    /** Saves the verified streams of a keyword crawl under the keyword. */
    @JvmName("saveVerified")
    fun save(context: Context, keyword: String, sources: List<VerifiedVtvSource>): SourceEntry? {
        val m3u = StringBuilder("#EXTM3U\n")
        for (s in sources) m3u.appendStream(keyword, s.channelName, s.streamUrl, s.resolution, s.latencyMs, s.confidence)
        return store(context, keyword, m3u.toString(), "🤖 AI $keyword [${sources.size} Kênh]")
    }

    /** One stream of the playlist: its #EXTINF line with the measures, then its address; one without an address is left out. */
    private fun StringBuilder.appendStream(group: String, name: String, url: String, resolution: String, latencyMs: Long, aiScore: Float) {
        // A stream without an address gets no entry, but it is still counted in the label's stream
        // total.
        if (url.isBlank()) return
        append("#EXTINF:-1 tvg-name=\"$name\" group-title=\"$group\" resolution=\"$resolution\" latency=\"$latencyMs\" confidence=\"$aiScore\",")
        // The score is shown as a truncated percentage, so 0.75 gives "[AI 75%]" and 0.759 also
        // gives 75%.
        append("$name ($resolution) [AI ${(100 * aiScore).toInt()}%]\n")
        append(url).append('\n')
    }

    private fun store(context: Context, category: String, playlist: String, label: String): SourceEntry? {
        // Falls back to the given context when it has no application context.
        val appContext = context.applicationContext ?: context
        val name = PREFIX + category.trim()
        val safeName = IptvStorageManager.sanitizeName(name)
        // The vault copy is written before the cache copy. A failure of either returns null, and a
        // vault file that was already written stays.
        for (dirName in arrayOf(VAULT_DIR, CACHE_DIR)) {
            val dir = File(appContext.filesDir, dirName)
            dir.mkdirs()
            if (!IptvStorageManager.writeFileAtomic(File(dir, "$safeName.playlist"), playlist)) return null
        }
        val url = "internal://$name"
        val store = SourceStore(appContext)
        // Saving again only rewrites the files. The source already registered for this address is
        // returned with its old label.
        store.getSources().firstOrNull { it.url == url }?.let { return it }
        val id = store.addCustomSource(label, url)
        // When the new id is not found in the stored list, an entry is built locally with the same
        // id, label and address.
        return store.getSources().firstOrNull { it.id == id } ?: SourceEntry(id, label, url)
    }
}

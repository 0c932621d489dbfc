package app.agent

import android.content.Context
import app.playlist.VerifiedVtvSource
import app.update.SourceEntry
import app.update.SourceStore
import java.io.File
import java.io.IOException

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
        for (s in streams) {
            if (s.url.isBlank()) continue
            m3u.append("#EXTINF:-1 tvg-name=\"${s.name}\" group-title=\"$category\" resolution=\"${s.resolution}\" latency=\"${s.latencyMs}\" confidence=\"${s.aiScore}\",")
            m3u.append("${s.name} (${s.resolution}) [AI ${(100 * s.aiScore).toInt()}%]\n")
            m3u.append(s.url).append('\n')
        }
        return store(context, category, m3u.toString(), "🤖 AI $category [${streams.size} Kênh]")
    }

    /** Saves the verified streams of a keyword crawl under the keyword. */
    @JvmName("saveVerified")
    fun save(context: Context, keyword: String, sources: List<VerifiedVtvSource>): SourceEntry? {
        val m3u = StringBuilder("#EXTM3U\n")
        for (s in sources) {
            if (s.url.isBlank()) continue
            m3u.append("#EXTINF:-1 tvg-name=\"${s.name}\" group-title=\"$keyword\" resolution=\"${s.resolution}\" latency=\"${s.latencyMs}\" confidence=\"${s.aiScore}\",")
            m3u.append("${s.name} (${s.resolution}) [AI ${(100 * s.aiScore).toInt()}%]\n")
            m3u.append(s.url).append('\n')
        }
        return store(context, keyword, m3u.toString(), "🤖 AI $keyword [${sources.size} Kênh]")
    }

    private fun store(context: Context, category: String, playlist: String, label: String): SourceEntry? {
        val appContext = context.applicationContext ?: context
        val name = PREFIX + category.trim()
        val safeName = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        try {
            for (dirName in arrayOf(VAULT_DIR, CACHE_DIR)) {
                val dir = File(appContext.filesDir, dirName)
                dir.mkdirs()
                val tmp = File(dir, "$safeName.playlist.tmp")
                tmp.writeText(playlist)
                val target = File(dir, "$safeName.playlist")
                if (!tmp.renameTo(target)) {
                    target.writeText(playlist)
                    tmp.delete()
                }
            }
        } catch (e: IOException) {
            return null
        }
        val url = "internal://$name"
        val store = SourceStore(appContext)
        store.getSources().firstOrNull { it.url == url }?.let { return it }
        val id = store.addCustomSource(label, url)
        return store.getSources().firstOrNull { it.id == id } ?: SourceEntry(id, label, url)
    }
}

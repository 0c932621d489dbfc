package app.player

import android.content.Context
import app.playlist.PlaylistSources
import app.update.SourceStore
import java.util.Locale

/**
 * Playlist search of the AI agent's "search internet playlists" tool. The app has no web search,
 * so it searches the playlist catalogues it knows: the user's own sources and the built-in
 * upstream lists. Entries whose name or address mentions a word of the query, the region or the
 * category come first.
 */
object PlaylistSearcher {

    data class Result(val name: String, val url: String, val category: String)

    fun search(query: String, context: Context, region: String, category: String): List<Result> {
        val candidates = ArrayList<Pair<String, String>>()
        for (src in SourceStore(context).getSources()) {
            // Internal sources are skipped because they have no network address to search.
            if (!src.url.startsWith("internal://")) candidates.add(Pair(src.name, src.url))
        }
        for (src in PlaylistSources.defaultSources + PlaylistSources.sportsSources) {
            candidates.add(Pair(src.name, src.url))
        }
        /**
         * Region and category count as query words. Words shorter than 2 characters are dropped,
         * so "a" is ignored.
         */
        val words = (query.split(Regex("[\\s,;]+")) + region + category)
            .map { it.trim().lowercase(Locale.ROOT) }
            .filter { it.length >= 2 }
        /**
         * Duplicates are removed by URL, and the first entry wins, so a user source comes before a
         * built-in one.
         */
        val seen = HashSet<String>()
        /**
         * The sort is stable: entries with equal scores keep their catalogue order, and entries
         * that score 0 are still returned.
         */
        return candidates
            .filter { seen.add(it.second) }
            .map { (name, url) ->
                val text = "$name $url".lowercase(Locale.ROOT)
                Pair(Result(name, url, category), words.count { text.contains(it) })
            }
            .sortedByDescending { it.second }
            .map { it.first }
    }
}

package app.update

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory results shared by the source screens for the life of the process: the last health
 * report of each source ("vtv_1".."vtv_4" or a custom source id) and the (name, url) entries
 * loaded from each custom source's playlist.
 */
object SourceCacheRegistry {
    /**
     * Neither map accepts null keys or values, because ConcurrentHashMap does not allow them.
     */
    @JvmField
    val healthReports = ConcurrentHashMap<String, SourceHealthReport>()

    @JvmField
    val cache = ConcurrentHashMap<String, List<Pair<String, String>>>()
}

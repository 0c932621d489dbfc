package cache

import android.util.LruCache

/**
 * Small in-memory cache of preloaded stream data (playlist text, first segment bytes) keyed by
 * URL, with the MIME type it came with.
 */
object StreamCache {
    /**
     * Holds at most 16 URLs; adding a 17th evicts the least recently used entry.
     */
    @JvmField
    val lock = Any()

    @JvmField
    val cache = LruCache<String, Pair<ByteArray, String?>>(16)

    @JvmStatic
    fun put(bytes: ByteArray, url: String, mime: String?) {
        synchronized(lock) {
            cache.put(url, Pair(bytes, mime))
        }
    }

    @JvmStatic
    fun get(url: String): Pair<ByteArray, String?>? = synchronized(lock) { cache.get(url) }
}

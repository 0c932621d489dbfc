package cache;

import android.util.LruCache;

/** The player's view of StreamCache: the lock and the cache that releasing the player empties. */
public final class ResponseCache {
    public static final Object lock = StreamCache.lock;
    public static final LruCache cache = StreamCache.cache;
}

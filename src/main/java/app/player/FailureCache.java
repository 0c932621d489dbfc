package app.player;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of stream URLs that failed recently. Entries older than five minutes are
 * dropped by the readers (PlayerManager.switchSource and SourceSelector.buildSourceList), so a
 * dead URL is skipped quickly for a while and then tried again.
 */
public final class FailureCache {
    // Keyed by the trimmed URL.
    public static final ConcurrentHashMap<String, FailureEntry> entries = new ConcurrentHashMap<>();
    /**
     * The map is static, so every reader shares the same entries through the class, not through
     * this instance.
     */
    public static final FailureCache INSTANCE = new FailureCache();

    private FailureCache() {
    }
}

package app.agent

/**
 * A live stream the agent found and deep-probed: channel name, stream URL, resolution
 * ("1920x1080"), measured latency, AI score (0..1) and the category or source it belongs to.
 */
class StreamCandidate(
    @JvmField val name: String,
    @JvmField val url: String,
    @JvmField val resolution: String,
    @JvmField val latencyMs: Long,
    @JvmField val aiScore: Float,
    @JvmField val category: String
) {
    /**
     * This is a plain class, not a data class. Equality is by identity, so duplicate streams need
     * their own check.
     */
    override fun toString(): String =
        "StreamCandidate(name=$name, url=$url, resolution=$resolution, latencyMs=$latencyMs, aiScore=$aiScore, category=$category)"
}

package app.agent

/**
 * A live stream the agent found and deep-probed: channel name, stream URL, resolution
 * ("1920x1080"), measured latency, AI score (0..1) and the category or source it belongs to.
 */
class StreamCandidate(
    channelName: String,
    streamUrl: String,
    resolution: String,
    latencyMs: Long,
    successRate: Float,
    region: String
) {
    @JvmField val name: String = channelName
    @JvmField val url: String = streamUrl
    @JvmField val resolution: String = resolution
    @JvmField val latencyMs: Long = latencyMs
    @JvmField val aiScore: Float = successRate
    @JvmField val category: String = region

    val streamUrl: String get() = url
    val streamName: String get() = name
    val streamResolution: String get() = resolution
    val streamLatency: Long get() = latencyMs
    val label: String get() = resolution
    val latency: Long get() = latencyMs
    val score: Float get() = aiScore

    override fun toString(): String =
        "StreamCandidate(name=$name, url=$url, resolution=$resolution, latencyMs=$latencyMs, aiScore=$aiScore, category=$category)"

    companion object {
        /** Form used by the probe coroutines, which name the fields after the probe tool's JSON. */
        operator fun invoke(
            targetChannel: String,
            streamUrl: String,
            resolution: String,
            latencyMs: Long,
            qualityScore: Float,
            sourceType: String
        ): StreamCandidate = StreamCandidate(targetChannel, streamUrl, resolution, latencyMs, qualityScore, sourceType)
    }
}

/** Hot-play callback: gets the first playable stream of a run (shows the "play now" button). */
typealias ChannelBuffer = (StreamCandidate) -> Unit

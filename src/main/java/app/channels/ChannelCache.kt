package app.channels

import app.playlist.VerifiedVtvSource
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Cache of the AI-built playlists: the metadata written next to each saved playlist, and the
 * in-memory channel list that is dropped whenever a new playlist is saved.
 */
object ChannelCache {

    /**
     * Volatile makes a write from the IO thread visible to readers on other threads without
     * locking.
     */
    @Volatile
    @JvmField
    var cachedChannels: Any? = null

    /** Writes <baseName>.meta.json into cacheDir: when and for which category the list was saved, and its channels. */
    fun saveMetadata(cacheDir: File, baseName: String, timeMs: Long, channels: List<VerifiedVtvSource>, category: String) {
        val list = JSONArray()
        for (ch in channels) {
            list.put(JSONObject().apply {
                put("name", ch.channelName)
                put("url", ch.streamUrl)
                put("resolution", ch.resolution)
                put("latencyMs", ch.latencyMs)
                // Confidence is stored as a JSON double.
                put("confidence", ch.confidence.toDouble())
            })
        }
        val meta = JSONObject().apply {
            put("savedAt", timeMs)
            put("category", category)
            put("count", channels.size)
            put("channels", list)
        }
        // mkdirs creates any missing parents. If the directory still cannot be made, writeText
        // throws.
        cacheDir.mkdirs()
        // An existing file of the same name is overwritten. A baseName of "vtv" writes
        // "vtv.meta.json".
        File(cacheDir, "$baseName.meta.json").writeText(meta.toString())
    }
}

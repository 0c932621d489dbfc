package app.agent

import java.net.URI

/**
 * Request profile for a tokenised stream of the agent's "resolve dynamic token" tool (channel key
 * and CDN vendor as the model gave them): the headers such CDNs expect (browser User-Agent, and
 * Referer/Origin of the stream's own site) and how long the profile stays valid. No request is made.
 */
class TokenResolver(
    private val url: String,
    private val channelKey: String,
    private val vendor: String
) {
    class Profile(val headers: Map<String, String>, val expiresAtMs: Long)

    fun resolve(): Profile {
        /**
         * Insertion order is kept, so User-Agent is always the first header.
         */
        val headers = LinkedHashMap<String, String>()
        headers["User-Agent"] = USER_AGENT
        val origin = try {
            val uri = URI(url)
            if (uri.scheme != null && uri.host != null) "${uri.scheme}://${uri.host}" else null
        } catch (e: Exception) {
            // A malformed address leaves out Referer and Origin. A relative one has no host and
            // does the same.
            null
        }
        if (origin != null) {
            headers["Referer"] = "$origin/"
            headers["Origin"] = origin
        }
        return Profile(headers, System.currentTimeMillis() + TTL_MS)
    }

    private companion object {
        const val USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36 MelsaNo/5.8"
        /**
         * One hour.
         */
        const val TTL_MS = 3_600_000L
    }
}

package app.update

/**
 * Result of validating one IPTV playlist URL: whether it loaded, the channels found and their
 * count, the playlist format and name, the raw text, the URL reached after redirects and, on
 * failure, the message shown to the user.
 */
class ProbeResult(
    val success: Boolean,
    val channelCount: Int,
    val format: String,
    val sourceName: String,
    val channels: List<Any?>,
    val content: String,
    val finalUrl: String,
    val errorMessage: String?
) {
    /** A playlist that loaded. */
    constructor(channelCount: Int, format: String, sourceName: String, channels: List<Any?>, content: String, finalUrl: String) :
        this(true, channelCount, format, sourceName, channels, content, finalUrl, null)
}

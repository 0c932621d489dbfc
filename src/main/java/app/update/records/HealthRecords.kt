package app.update.records

import app.update.ChannelHealth

/**
 * ChannelHealth with named arguments, for StreamProbe's single-hop check: the channel name, the
 * URL, whether it answered, the response time and the error reason.
 */
fun ChannelHealth(channelName: String, url: String, isAlive: Boolean, responseTimeMs: Long, errorReason: String?): ChannelHealth =
    app.update.ChannelHealth(channelName, url, isAlive, responseTimeMs, errorReason)

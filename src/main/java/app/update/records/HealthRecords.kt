package app.update.records

import app.update.ChannelHealth

/**
 * StreamProbe's single-hop check reports a ChannelHealth, naming its fields sourceName (the
 * channel), isAlive, latencyMs (response time) and errorMessage (error reason).
 */
fun ProbeResult(sourceName: String, url: String, isAlive: Boolean, latencyMs: Long, errorMessage: String?): ChannelHealth =
    ChannelHealth(sourceName, url, isAlive, latencyMs, errorMessage)

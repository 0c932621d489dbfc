package app.playlist

/*
 * Kotlin view of the probe and scan records of this package, as their Kotlin callers use them.
 */

/** Result of the two network tiers of a stream probe (alive, playable), tier 3 still open. */
fun StreamProbeResult(
    channelTarget: String,
    url: String,
    tier1Passed: Boolean,
    tier2Passed: Boolean,
    latencyMs: Long,
    resolutionWidth: Int = 0,
    resolutionHeight: Int = 0,
    bandwidth: Long = 0L,
    frameRate: Float = 0f,
    videoCodec: String = "",
    audioCodec: String = "",
    failureReason: String?
): StreamProbeResult = StreamProbeResult(
    channelTarget, url, tier1Passed, tier2Passed, false, latencyMs, resolutionWidth, resolutionHeight, bandwidth, frameRate, videoCodec, audioCodec, 0f, failureReason
)

/** A stream that was not probed at all, with the reason. */
fun StreamProbeResult(channelTarget: String, url: String, failureReason: String?): StreamProbeResult =
    StreamProbeResult(channelTarget, url, false, false, false, 0L, 0, 0, 0L, 0f, "", "", 0f, failureReason)

/** The probe result with the AI verdict (tier 3) filled in. */
fun StreamProbeResult.copy(
    tier3Passed: Boolean = this.tier3Passed,
    confidenceScore: Float = this.confidenceScore,
    failureReason: String? = this.failureReason
): StreamProbeResult = StreamProbeResult(
    channelTarget, url, tier1Passed, tier2Passed, tier3Passed, latencyMs, resolutionWidth, resolutionHeight,
    bandwidth, frameRate, videoCodec, audioCodec, confidenceScore, failureReason
)


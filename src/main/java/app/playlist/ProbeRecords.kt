package app.playlist

/*
 * Kotlin view of the probe and scan records of this package, as their Kotlin callers use them.
 */

/** Result of the two network tiers of a stream probe (alive, playable), tier 3 still open. */
fun StreamProbeResult(
    sourceName: String,
    url: String,
    isAlive: Boolean,
    isPlayable: Boolean,
    latencyMs: Long,
    width: Int = 0,
    height: Int = 0,
    bitrateBps: Long = 0L,
    fps: Float = 0f,
    codecVideo: String = "",
    codecAudio: String = "",
    errorMessage: String?
): StreamProbeResult = StreamProbeResult(
    sourceName, url, isAlive, isPlayable, false, latencyMs, width, height, bitrateBps, fps, codecVideo, codecAudio, 0f, errorMessage
)

/** A stream that was not probed at all, with the reason. */
fun StreamProbeResult(channelTarget: String, url: String, failureReason: String?): StreamProbeResult =
    StreamProbeResult(channelTarget, url, false, false, false, 0L, 0, 0, 0L, 0f, "", "", 0f, failureReason)

/** The probe result with the AI verdict (tier 3) filled in. */
fun StreamProbeResult.copy(
    tier3Passed: Boolean = this.tier3Passed,
    channelMatchConfidence: Float = this.confidenceScore,
    errorMessage: String? = this.failureReason
): StreamProbeResult = StreamProbeResult(
    channelTarget, url, tier1Passed, tier2Passed, tier3Passed, latencyMs, resolutionWidth, resolutionHeight,
    bandwidth, frameRate, videoCodec, audioCodec, channelMatchConfidence, errorMessage
)


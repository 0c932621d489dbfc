package media.probe.records

import media.probe.DrmScheme
import media.probe.ProbeOptions
import media.probe.ProbeResult
import media.probe.TierStatus
import media.probe.VerificationReport

import java.util.LinkedHashMap

// The probe records are Java classes; the Kotlin probes (SourceResolveJob, HeadlessProbe) build them
// with named arguments, which these functions map onto the Java constructors. They sit in their own
// package because a function beside the class, with the constructor's parameters, would clash with it.

// details holds mixed values (flags, sizes, the cleaned URL); the Java field only carries them.
@Suppress("UNCHECKED_CAST")
fun TierStatus(passed: Boolean, message: String, details: Map<String, Any?> = emptyMap(), latencyMs: Long = 0L): TierStatus =
    media.probe.TierStatus(latencyMs, passed, message, details as Map<String, String>)

/**
 * Only the URLs, the outcome and the three tier statuses are required; every other field defaults
 * to an empty string, zero, DrmScheme.NONE or no error message.
 */
fun VerificationReport(
    targetUrl: String,
    finalUrl: String,
    isSuccess: Boolean,
    tier1: TierStatus,
    tier2: TierStatus,
    tier3: TierStatus,
    streamType: String = "",
    resolutionWidth: Int = 0,
    resolutionHeight: Int = 0,
    frameRate: Float = 0.0f,
    videoCodec: String = "",
    audioCodec: String = "",
    audioChannels: Int = 0,
    ttffMs: Long = 0L,
    confidenceScore: Float = 0.0f,
    drmDetected: DrmScheme = DrmScheme.NONE,
    errorMessage: String? = null
): VerificationReport = media.probe.VerificationReport(
    targetUrl, finalUrl, isSuccess, tier1, tier2, tier3, streamType, resolutionWidth, resolutionHeight,
    frameRate, videoCodec, audioCodec, audioChannels, ttffMs, confidenceScore, drmDetected, errorMessage
)

/**
 * The headers are copied into a new LinkedHashMap, so the options keep the given order and later
 * changes to the caller's map do not reach them.
 */
fun ProbeOptions(url: String, headers: Map<String, String>, drmScheme: DrmScheme, drmLicenseUrl: String?, timeoutMs: Long): ProbeOptions =
    media.probe.ProbeOptions(url, LinkedHashMap(headers), drmScheme, drmLicenseUrl, timeoutMs)

/**
 * The outcome of a headless probe: the decoded format as HeadlessProbeListener found it (video size,
 * frame rate and codecs, audio channels and sample rate, bitrate, sample mime type) and the DRM scheme
 * that was requested.
 */
fun ProbeResult(
    isSuccess: Boolean,
    ttffMs: Long,
    width: Int,
    height: Int,
    frameRate: Float,
    videoCodec: String,
    audioCodec: String,
    audioChannels: Int,
    audioSampleRate: Int,
    bitrate: Long,
    mimeType: String,
    drmScheme: DrmScheme,
    errorMessage: String?
): ProbeResult = media.probe.ProbeResult(
    isSuccess, ttffMs, width, height, frameRate, videoCodec, audioCodec, audioChannels,
    audioSampleRate, bitrate, mimeType, drmScheme, errorMessage
)

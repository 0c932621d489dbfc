package media.probe.records

import media.probe.DrmScheme
import media.probe.ProbeOptions
import media.probe.ProbeResult
import media.probe.TierStatus
import media.probe.VerificationReport

import java.util.LinkedHashMap

// The probe records are Java classes; the Kotlin probes (SourceResolveJob, HeadlessProbe) build them
// with named arguments and Kotlin property names, which these functions map onto the Java constructors.

private typealias JavaTierStatus = TierStatus
private typealias JavaReport = VerificationReport
private typealias JavaProbeResult = ProbeResult
private typealias JavaProbeOptions = ProbeOptions

val TierStatus.isPassed: Boolean
    get() = passed

// details holds mixed values (flags, sizes, the cleaned URL); the Java field only carries them.
@Suppress("UNCHECKED_CAST")
fun TierStatus(isPassed: Boolean, message: String, details: Map<String, Any?> = emptyMap(), latencyMs: Long = 0L): TierStatus =
    JavaTierStatus(latencyMs, isPassed, message, details as Map<String, String>)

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
): VerificationReport = JavaReport(
    targetUrl, finalUrl, isSuccess, tier1, tier2, tier3, streamType, resolutionWidth, resolutionHeight,
    frameRate, videoCodec, audioCodec, audioChannels, ttffMs, confidenceScore, drmDetected, errorMessage
)

fun ProbeOptions(url: String, headers: Map<String, String>, drmScheme: DrmScheme, licenseServerUrl: String?, timeoutMs: Long): ProbeOptions =
    JavaProbeOptions(url, LinkedHashMap(headers), drmScheme, licenseServerUrl, timeoutMs)

/**
 * HeadlessProbe names its holders after playback counters; HeadlessProbeListener fills them with the
 * decoded format, in ProbeResult's order: stallCount = width, retryCount = height, volumeLevel = frame
 * rate, droppedFrames = audio channels, decoderInitCount = sample rate, estimatedBitrate = bitrate,
 * detectedDrmScheme = sample mime type.
 */
fun ProbeResult(
    isSuccess: Boolean,
    latencyMs: Long,
    stallCount: Int,
    retryCount: Int,
    volumeLevel: Float,
    videoCodec: String,
    audioCodec: String,
    droppedFrames: Int,
    decoderInitCount: Int,
    estimatedBitrate: Long,
    detectedDrmScheme: String,
    requestedDrmScheme: DrmScheme,
    errorMessage: String?
): ProbeResult = JavaProbeResult(
    isSuccess, latencyMs, stallCount, retryCount, volumeLevel, videoCodec, audioCodec, droppedFrames,
    decoderInitCount, estimatedBitrate, detectedDrmScheme, requestedDrmScheme, errorMessage
)

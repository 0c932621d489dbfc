package app.playlist.records

import app.playlist.DiscoveryProgress
import app.playlist.UpstreamSource
import app.playlist.VerifiedVtvSource

/*
 * Kotlin-side constructors of the app.playlist records, for the callers that build them with
 * named arguments (a Java constructor takes none). They keep the records' field order and names;
 * they sit in their own package because a function beside the class, with the constructor's
 * parameters, would clash with it.
 */

/** An upstream playlist: id, name, URL and priority (0 = first). */
fun UpstreamSource(id: String, name: String, url: String, priority: Int): UpstreamSource =
    app.playlist.UpstreamSource(id, name, url, priority)

/** A verified stream: channel name and URL, probe figures, AI confidence, AI provider and category. */
fun VerifiedVtvSource(
    channelName: String,
    streamUrl: String,
    resolution: String,
    latencyMs: Long,
    confidence: Float,
    aiProvider: String,
    category: String
): VerifiedVtvSource = app.playlist.VerifiedVtvSource(channelName, streamUrl, resolution, latencyMs, confidence, aiProvider, category)

/** A progress step of a scan: stage number and name, sources done of total, percent, message, streams found. */
fun DiscoveryProgress(
    stageIndex: Int,
    stageName: String,
    current: Int,
    total: Int,
    percentage: Int,
    message: String,
    okCount: Int
): DiscoveryProgress = app.playlist.DiscoveryProgress(stageIndex, stageName, current, total, percentage, message, okCount)

/** The AI verdict on one stream: is it the VTV channel, which channel, confidence, loop/promo flag, reason. */
fun AiDecision(
    isValidVtv: Boolean,
    identifiedChannel: String,
    confidence: Float,
    isLoopOrPromo: Boolean,
    rationale: String
): app.playlist.AiDecision = app.playlist.AiDecision(isValidVtv, identifiedChannel, confidence, isLoopOrPromo, rationale)

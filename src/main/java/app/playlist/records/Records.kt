package app.playlist.records

import app.playlist.DiscoveryProgress
import app.playlist.UpstreamSource
import app.playlist.VerifiedVtvSource

/*
 * Kotlin-side constructors of the app.playlist records, for the callers that build them with
 * named arguments. They keep the records' field order; only the argument names differ.
 */

/** An upstream playlist: id, description (shown as its name), URL and priority (0 = first). */
fun UpstreamSource(id: String, description: String, url: String, priority: Int): UpstreamSource =
    app.playlist.UpstreamSource(id, description, url, priority)

/** A verified stream: name and URL, probe figures, AI confidence, provider and channel type. */
fun VerifiedVtvSource(
    name: String,
    url: String,
    resolution: String,
    latencyMs: Long,
    confidenceScore: Float,
    sourceType: String,
    channelType: String
): VerifiedVtvSource = app.playlist.VerifiedVtvSource(name, url, resolution, latencyMs, confidenceScore, sourceType, channelType)

/** A progress step of a scan: stage number and name, sources done of total, percent, message, streams found. */
fun DiscoveryProgress(
    stage: Int,
    stageName: String,
    currentSource: Int,
    totalSources: Int,
    progress: Int,
    message: String,
    found: Int
): DiscoveryProgress = app.playlist.DiscoveryProgress(stage, stageName, currentSource, totalSources, progress, message, found)

/** The AI verdict on one stream: is it the VTV channel, which channel, confidence, loop/promo flag, reason. */
fun AiDecision(
    isValidVtv: Boolean,
    identifiedChannel: String,
    confidence: Float,
    isLoopOrPromo: Boolean,
    rationale: String
): app.playlist.AiDecision = app.playlist.AiDecision(isValidVtv, identifiedChannel, confidence, isLoopOrPromo, rationale)

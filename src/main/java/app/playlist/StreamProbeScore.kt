/*
 * Runs a third, channel-identity check on a probe that already passed tiers 1 and 2, and returns a
 * copy with tier3Passed, confidenceScore and failureReason set. Settings read from shared
 * preferences choose the scorer. A StreamVerifier decision on the IO dispatcher is used when a
 * context is given and the provider is not "heuristic". With no context, a "heuristic" provider or
 * no decision returned, a local score is built from name matches, resolution, latency and EPG
 * presence. Either score is compared with the stored threshold, which defaults to 0.7.
 */
package app.playlist

import app.update.EpgManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Nâng cấp StreamProbeResult cũ bằng cách áp dụng điểm số Tier 3 nhận diện kênh thông minh.
 */
suspend fun streamProbeScore(
    probe: StreamProbeResult,
    context: android.content.Context?,
    targetChannel: String,
    originalTitle: String,
    streamUrl: String
): StreamProbeResult {
    // An earlier tier failure returns at once, with no preference read or verifier call; score 0
    // is stored and the probe's failureReason is kept.
    if (!probe.tier1Passed || !probe.tier2Passed) {
        return probe.copy(tier3Passed = false, confidenceScore = 0f)
    }

    // The current EPG programme feeds both paths: it goes to the verifier, and in the heuristic a
    // non-null value adds 0.05.
    val epgNowText = EpgManager.getCurrentProgram(EpgManager.normalizeChannelName(targetChannel))

    var provider = "openrouter"
    var apiKey = ""
    var model = ""
    var customEndpoint = ""
    var confidenceThreshold = 0.7f

    if (context != null) {
        val prefs = context.applicationContext.getSharedPreferences("melsano_prefs", android.content.Context.MODE_PRIVATE)
        provider = prefs.getString("ai_provider", "openrouter") ?: "openrouter"
        apiKey = prefs.getString("ai_api_key", "") ?: ""
        model = prefs.getString("ai_model", "") ?: ""
        customEndpoint = prefs.getString("ai_custom_endpoint", "") ?: ""
        confidenceThreshold = prefs.getFloat("ai_confidence_threshold", 0.7f)
    }

    var aiDecision: AiDecision? = null
    if (context != null && provider != "heuristic") {
        // Blank key, model and endpoint are passed as null.
        aiDecision = withContext(Dispatchers.IO) {
            StreamVerifier(
                provider = provider,
                apiKey = apiKey.ifBlank { null },
                model = model.ifBlank { null },
                endpointUrl = customEndpoint.ifBlank { null }, channelName = targetChannel, streamUrl = streamUrl, playlistTitle = originalTitle, probe = probe, epg = epgNowText
            ).verify()
        }
    }

    var score: Float
    var isValid: Boolean
    var errorMessage: String? = null

    if (aiDecision != null) {
        score = aiDecision.confidence
        // The AI confidence is stored as given, with no clamping. Confidence 0.65 against
        // threshold 0.7 fails even when isValidVtv is true.
        isValid = aiDecision.isValidVtv && !aiDecision.isLoopOrPromo && score >= confidenceThreshold
        if (!isValid) {
            errorMessage = "AI từ chối: ${aiDecision.rationale} (${(score * 100).toInt()}%)"
        }
    } else {
        // Fallback to heuristic determination
        val locale = java.util.Locale.ROOT
        // Title and URL go through ChannelMatcher.stripAccents and Locale.ROOT lowercasing, and
        // every character outside a-z0-9 is removed. Aliases and the target name are reduced the
        // same way before the substring checks.
        val normalizedTitle = ChannelMatcher.stripAccents(originalTitle).lowercase(locale).replace("[^a-z0-9]".toRegex(), "")
        val normalizedUrl = ChannelMatcher.stripAccents(streamUrl).lowercase(locale).replace("[^a-z0-9]".toRegex(), "")

        var baseScore = 0.75f
        val channelUpper = targetChannel.uppercase(locale)
        val expectedAliases = ChannelMatcher.channelAliases[channelUpper]

        if (expectedAliases != null) {
            if (expectedAliases.none { alias ->
                    normalizedTitle.contains(
                        ChannelMatcher.stripAccents(alias).lowercase(locale).replace("[^a-z0-9]".toRegex(), "")
                    )
                }
            ) {
                // With no alias in the title, the base falls from 0.75 to 0.5. An alias in the URL
                // still adds 0.15.
                baseScore = 0.5f
            }
            if (expectedAliases.any { alias ->
                    normalizedUrl.contains(
                        ChannelMatcher.stripAccents(alias).lowercase(locale).replace("[^a-z0-9]".toRegex(), "")
                    )
                }
            ) {
                baseScore += 0.15f
            }
        } else if (ChannelMatcher.matchesChannel(targetChannel, originalTitle, streamUrl)) {
            // A matchesChannel hit sets 0.8, and no URL bonus is added.
            baseScore = 0.8f
        } else {
            val normalizedTarget = ChannelMatcher.stripAccents(targetChannel).lowercase(locale).replace("[^a-z0-9]".toRegex(), "")
            if (!normalizedTitle.contains(normalizedTarget)) {
                baseScore = 0.5f
            }
            if (normalizedUrl.contains(normalizedTarget)) {
                baseScore += 0.15f
            }
        }

        // Because of the early return, tier2Passed is true here, so this 0.10 is added on every
        // heuristic run.
        if (probe.tier2Passed) {
            baseScore += 0.10f
        }

        if (probe.resolutionHeight >= 1080) {
            baseScore += 0.10f
        } else if (probe.resolutionHeight >= 720) {
            baseScore += 0.05f
        }

        // A latency of 0 or below, or above 2500 ms, earns nothing.
        if (probe.latencyMs in 1..2500) {
            baseScore += 0.05f
        }

        if (epgNowText != null) {
            baseScore += 0.05f
        }

        // Example: alias in title and URL, 1080p, 900 ms, EPG present gives
        // 0.75+0.15+0.10+0.10+0.05+0.05 = 1.2, clamped to 1.0. No name match anywhere at 720p
        // gives 0.5+0.10+0.05 = 0.65, which fails at 0.7.
        score = baseScore
        if (score < 0f) score = 0f
        if (score > 1f) score = 1f

        isValid = score >= confidenceThreshold
        if (!isValid) {
            errorMessage = "Điểm tin cậy nhận diện kênh thấp (${(score * 100).toInt()}%)"
        }
    }

    // A passing result sets failureReason to null.
    return probe.copy(
        tier3Passed = isValid,
        confidenceScore = score,
        failureReason = errorMessage
    )
}

/*
 * Asks a remote language model whether a candidate stream really is the requested channel, and
 * turns the reply into an AiDecision or null. verify builds one prompt from the constructor fields
 * and the probe metrics. Depending on provider, it sends that prompt either to Gemini's
 * generateContent API or to an OpenAI-style chat completions endpoint. Both paths POST JSON with
 * short timeouts, read the body only on HTTP 200, pull out the model's text and pass it through
 * AiUtils.extractJson. A heuristic provider, a blank key, a non-200 status, a missing field or any
 * exception all give null, so callers must read null as no verdict.
 */
package app.playlist

import app.playlist.records.AiDecision
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * provider picks the request format and default endpoint, model and key. apiKey, endpointUrl and
 * model are optional overrides, and epg is added to the prompt only when present.
 */
class StreamVerifier(
    private val provider: String,
    private val apiKey: String?,
    private val channelName: String,
    private val endpointUrl: String?,
    private val model: String?,
    private val streamUrl: String,
    private val playlistTitle: String,
    private val probe: StreamProbeResult,
    private val epg: String?
) {
    suspend fun verify(): AiDecision? {
        // The heuristic provider makes no network call and gives no AI verdict.
        if (provider == "heuristic") return null

        // A caller key is used only if it is not blank, and it is then trimmed. Otherwise the
        // built-in key for the provider is used, and unknown providers take the openrouter one.
        // For example, an apiKey of "   " falls through to the built-in key.
        val cleanKey = apiKey?.takeIf { !it.isBlank() }?.trim() ?: when (provider) {
            "openrouter" -> (AiUtils.OPENROUTER_BUILT_IN_KEY.value as String)
            "gemini" -> (AiUtils.GEMINI_BUILT_IN_KEY.value as String)
            "nvidia" -> (AiUtils.NVIDIA_BUILT_IN_KEY.value as String)
            else -> (AiUtils.OPENROUTER_BUILT_IN_KEY.value as String)
        }
        // A blank result here means there is no usable key, so no request is sent.
        if (cleanKey.isBlank()) return null

        val prompt = buildString {
            append("Target Channel: $channelName\n")
            append("Candidate Stream URL: $streamUrl\n")
            append("Raw Playlist Title: $playlistTitle\n")
            // Metrics appear as, for example, "Resolution=1920x1080, Latency=850ms", taken
            // straight from the probe fields.
            append("Probe Metrics: Resolution=${probe.resolutionWidth}x${probe.resolutionHeight}, ")
            append("Latency=${probe.latencyMs}ms, ")
            append("VideoCodec=${probe.videoCodec}, ")
            append("AudioCodec=${probe.audioCodec}\n")
            if (!epg.isNullOrBlank()) {
                append("Current Live EPG: $epg\n")
            }
        }

        // The JSON keys named here are the ones read back by the optBoolean, optString and
        // optDouble calls below, so renaming one means changing both places.
        val systemPrompt = "You are MelsaNo Stream Verification AI. Analyze the stream candidate " +
                "metadata and determine if it is genuinely the requested Vietnam National " +
                "Television channel (VTV1-VTV9). Output strict JSON only without markdown: " +
                "{\"is_valid_vtv\": boolean, \"identified_channel\": string, " +
                "\"confidence\": float (0.0 to 1.0), \"is_loop_or_promo\": boolean, " +
                "\"rationale\": string}"

        // Gemini has no separate system role in this request, so the system prompt is put ahead of
        // the user prompt in one text part (see textPrompt).
        if (provider == "gemini") {
            val urlStr = "https://generativelanguage.googleapis.com/v1beta/models/gemini-2.5-flash:generateContent"
            var connection: HttpURLConnection? = null
            try {
                connection = URL(urlStr).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                // The timeouts are in milliseconds: 3.5 s to connect and 4.5 s to read.
                connection.connectTimeout = 3500
                connection.readTimeout = 4500
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                connection.setRequestProperty("x-goog-api-key", cleanKey)

                val textPrompt = "$systemPrompt\n\n$prompt"
                val jsonReq = JSONObject().apply {
                    put("contents", JSONArray().put(JSONObject().put("parts", JSONArray().put(JSONObject().apply {
                        put("text", textPrompt)
                    }))))
                    put("generationConfig", JSONObject().apply {
                        put("temperature", 0.1)
                        // The low temperature and the JSON response type steer the model toward a
                        // stable, parseable object.
                        put("responseMimeType", "application/json")
                    })
                }

                connection.outputStream.use { os ->
                    os.write(jsonReq.toString().toByteArray(Charsets.UTF_8))
                    os.flush()
                }

                // Reading responseCode sends the request. Any status other than 200 skips parsing
                // and ends at the final return null, after the finally block has run.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStr = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
                    val json = JSONObject(responseStr)
                    // The path followed is candidates[0].content.parts[0].text. If any level is
                    // missing or empty, null is returned, and the finally block still closes the
                    // connection.
                    val candidates = json.optJSONArray("candidates") ?: return null
                    if (candidates.length() == 0) return null
                    val firstCandidate = candidates.getJSONObject(0)
                    val content = firstCandidate.optJSONObject("content") ?: return null
                    val parts = content.optJSONArray("parts") ?: return null
                    if (parts.length() == 0) return null
                    val message = parts.getJSONObject(0).optString("text", "")

                    val cleaned = AiUtils.extractJson(message.trim()) ?: return null
                    // Missing fields take defaults. For example, a reply of {"is_valid_vtv":true}
                    // gives identifiedChannel = channelName, confidence = 0.5f, isLoopOrPromo =
                    // false and rationale = "".
                    return AiDecision(
                        isValidVtv = cleaned.optBoolean("is_valid_vtv", false),
                        identifiedChannel = cleaned.optString("identified_channel", channelName),
                        confidence = cleaned.optDouble("confidence", 0.5).toFloat(),
                        isLoopOrPromo = cleaned.optBoolean("is_loop_or_promo", false),
                        rationale = cleaned.optString("rationale", "")
                    )
                }
            } catch (e: Exception) {
                // IO errors, JSON parse errors and bad casts all end here as null, not as thrown
                // exceptions.
                return null
            } finally {
                // This runs on every exit from the try, including the early returns inside it.
                AiUtils.closeConnection(connection)
            }
            return null
        }

        // OpenAI compatible providers
        val urlStr = when (provider) {
            "openrouter" -> "https://openrouter.ai/api/v1/chat/completions"
            "nvidia" -> "https://integrate.api.nvidia.com/v1/chat/completions"
            else -> endpointUrl?.takeIf { it.isNotBlank() } ?: "https://openrouter.ai/api/v1/chat/completions"
        }
        // An explicit model wins for every provider. The endpointUrl override, by contrast, is
        // used only for providers other than openrouter and nvidia.
        val selectedModel = model?.takeIf { it.isNotBlank() } ?: when (provider) {
            "openrouter" -> "nvidia/nemotron-3.5-lightning:free"
            "nvidia" -> "nvidia/nemotron-3.5-lightning"
            else -> "nvidia/nemotron-3.5-lightning:free"
        }

        var connection: HttpURLConnection? = null
        try {
            connection = URL(urlStr).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 3500
            connection.readTimeout = 4500
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.setRequestProperty("Authorization", "Bearer $cleanKey")
            // These extra headers are sent only to OpenRouter, to identify the calling app.
            if (provider == "openrouter") {
                connection.setRequestProperty("HTTP-Referer", "https://stream-app.example")
                connection.setRequestProperty("X-Title", "MelsaNo Android TV")
            }

            // Unlike the Gemini path, the system and user prompts go as separate chat messages.
            val jsonReq = JSONObject().apply {
                put("model", selectedModel)
                put("temperature", 0.1)
                put("messages", JSONArray().apply {
                    put(JSONObject().put("role", "system").put("content", systemPrompt))
                    put(JSONObject().put("role", "user").put("content", prompt))
                })
            }

            connection.outputStream.use { os ->
                os.write(jsonReq.toString().toByteArray(Charsets.UTF_8))
                os.flush()
            }

            // The path followed is choices[0].message.content, and a missing choices array or
            // message object gives null.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val responseStr = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).use { it.readText() }
                val json = JSONObject(responseStr)
                val choices = json.optJSONArray("choices") ?: return null
                if (choices.length() == 0) return null
                val first = choices.getJSONObject(0)
                val message = first.optJSONObject("message") ?: return null
                val content = message.optString("content", "")

                val cleaned = AiUtils.extractJson(content.trim()) ?: return null
                // The mapping and defaults are the same as in the Gemini branch, so a change to
                // one should be made to the other.
                return AiDecision(
                    isValidVtv = cleaned.optBoolean("is_valid_vtv", false),
                    identifiedChannel = cleaned.optString("identified_channel", channelName),
                    confidence = cleaned.optDouble("confidence", 0.5).toFloat(),
                    isLoopOrPromo = cleaned.optBoolean("is_loop_or_promo", false),
                    rationale = cleaned.optString("rationale", "")
                )
            }
        } catch (e: Exception) {
            return null
        } finally {
            AiUtils.closeConnection(connection)
        }
        // Reached only when the status was not 200.
        return null
    }
}

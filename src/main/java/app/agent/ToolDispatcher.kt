/*
 * Routes a named agent tool call with JSON arguments to a handler and returns a ParseResponse
 * whose payload is a JSON string. The handlers fetch and filter M3U playlists, list HLS master
 * variants, resolve token headers, expand channel aliases, search for playlists, store stream
 * candidates and probe a stream. callTool is the entry point: it runs dispatchTool on the IO
 * dispatcher under a 3500 ms limit and turns thrown exceptions and timeouts into failed responses.
 * The playlist, master and probe handlers pass their caller-supplied URL through isSafeUrl before
 * any fetch; a rejected URL gives an empty or failed result rather than an error.
 */
package app.agent

import android.content.Context
import kotlinx.coroutines.Dispatchers
import app.player.PlaylistSearcher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import app.update.IptvSourceValidator
import app.playlist.ChannelMatcher
import app.playlist.PlaylistHttp
import app.http.HostSafety

/**
 * The context is read only by the search and vault handlers, which pass it on to PlaylistSearcher
 * and StreamVault.
 */
class ToolDispatcher(val context: Context) {
    suspend fun callTool(toolName: String, argsJson: String): ParseResponse = withContext(Dispatchers.IO) {
        val result = withTimeoutOrNull(3500L) {
            try {
                dispatchTool(this@ToolDispatcher, toolName, argsJson)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Malformed argument JSON, a non-object entry in a vault stream list and any
                // handler failure all end up here; a null message falls back to a fixed text.
                ParseResponse(toolName, JSONObject().put("error", e.localizedMessage ?: "Lỗi thực thi công cụ").toString(), false)
            }
        }
        // The timed_out flag lets callers tell an expired call apart from a handler that threw.
        result ?: ParseResponse(toolName, JSONObject().put("error", "Công cụ $toolName quá thời gian (Timeout > 3500ms)").put("timed_out", true).toString(), false)
    }

    /**
     * Exceptions from here propagate unchanged, so calling this directly skips the timeout and the
     * error wrapping that callTool adds.
     */
    suspend fun dispatchTool(dispatcher: ToolDispatcher, toolName: String, argsJson: String): ParseResponse {
        val context = dispatcher.context
        // A blank argument string becomes an empty object, so every opt* lookup below falls back
        // to its default; non-blank invalid JSON throws.
        val args = if (argsJson.isBlank()) JSONObject() else JSONObject(argsJson)
        return when (toolName) {
            "tool_parse_and_filter_m3u" -> {
                val sourceUrl = args.optString("source_url", "")
                val targetChannel = args.optString("target_channel", "")
                
                var content: String? = null
                // An unsafe or empty source URL leaves content null, which still yields a success
                // response with matched_count 0.
                if (isSafeUrl(sourceUrl)) {
                    content = withContext(Dispatchers.IO) {
                        IptvSourceValidator.resolveSource(sourceUrl)
                    }
                }
                val streams = mutableListOf<JSONObject>()
                if (content != null) {
                    var pendingTitle = ""
                    var scannedLines = 0
                    // The scan stops at whichever comes first, 300 lines or 5 matches; in a
                    // 1000-line playlist with two matches in its first 300 lines, only those two
                    // are returned.
                    for (rawLine in content.lineSequence()) {
                        scannedLines++
                        if (scannedLines > 300) break
                        if (streams.size >= 5) break
                        val line = rawLine.trim()
                        if (line.startsWith("#EXTINF", ignoreCase = true)) {
                            // The title is everything after the first comma, so "#EXTINF:-1
                            // group=x,VTV1 HD" gives "VTV1 HD".
                            pendingTitle = line.substringAfter(',').trim()
                        } else if (line.startsWith("http://", true) || line.startsWith("https://", true)) {
                            // Each stream URL inside the fetched playlist is checked on its own,
                            // not only the playlist source.
                            if (isSafeUrl(line)) {
                                if (ChannelMatcher.matchesChannel(targetChannel, pendingTitle, line) ||
                                    ChannelMatcher.matchesKeyword(targetChannel, pendingTitle, line)) {
                                    streams.add(JSONObject().apply {
                                        put("title", pendingTitle.ifBlank { targetChannel })
                                        put("stream_url", line)
                                    })
                                }
                            }
                            // The title is cleared after every URL line, matched or not, so it
                            // cannot attach to a later URL that lacks its own EXTINF line.
                            pendingTitle = ""
                        }
                    }
                }
                ParseResponse(toolName, JSONObject().apply {
                    put("source_url", sourceUrl)
                    put("target_channel", targetChannel)
                    put("matched_count", streams.size)
                    put("matched_streams", JSONArray(streams))
                }.toString(), true)
            }
            "tool_extract_master_variants" -> {
                val masterUrl = args.optString("master_url", "")
                
                var content: String? = null
                // A rejected master URL returns variants_count 0 with a success flag.
                if (isSafeUrl(masterUrl)) {
                    content = withContext(Dispatchers.IO) {
                        IptvSourceValidator.resolveSource(masterUrl)
                    }
                }
                val variants = JSONArray()
                if (content != null) {
                    PlaylistHttp.parseVariants(masterUrl, content).forEach { variant ->
                        variants.put(JSONObject().apply {
                            put("url", variant.url)
                            put("resolution", variant.resolution)
                            put("width", variant.width)
                            put("height", variant.height)
                            put("bandwidth", variant.bandwidth)
                            put("codecs", variant.codecs)
                        })
                    }
                }
                ParseResponse(toolName, JSONObject().apply {
                    put("master_url", masterUrl)
                    put("variants_count", variants.length())
                    put("variants", variants)
                }.toString(), true)
            }
            "tool_resolve_dynamic_token" -> {
                val channelKey = args.optString("channel_key", "")
                val vendor = args.optString("vendor", "generic")
                // The URL is built from channel_key alone; only it, the key and the vendor reach
                // TokenResolver.
                val dummyUrl = "https://cdn.example.com/$channelKey/index.m3u8"
                val profile = withContext(Dispatchers.Default) {
                    TokenResolver(dummyUrl, channelKey, vendor).resolve()
                }
                ParseResponse(toolName, JSONObject().apply {
                    put("channel_key", channelKey)
                    put("vendor", vendor)
                    // The header map is copied into a JSON object, and the expiry is passed
                    // through in milliseconds.
                    put("headers", JSONObject(profile.headers as Map<*, *>))
                    put("expires_at_ms", profile.expiresAtMs)
                }.toString(), true)
            }
            "tool_expand_channel_keywords" -> {
                val rawQuery = args.optString("raw_query", "")
                val variants = ChannelMatcher.expandAliases(rawQuery)
                val keywords = JSONArray()
                variants.forEach { keywords.put(it) }
                // count is the alias list size, so it always equals the length of keywords.
                ParseResponse(toolName, JSONObject().put("keywords", keywords).put("count", variants.size).toString(), true)
            }
            "tool_search_internet_playlists" -> {
                // Missing arguments fall back to query VTV, category general and region VN.
                val query = args.optString("query", "VTV")
                val category = args.optString("category", "general")
                val region = args.optString("region", "VN")
                val results = withContext(Dispatchers.IO) {
                    PlaylistSearcher.search(query, context, region, category)
                }
                ParseResponse(toolName, JSONObject().apply {
                    put("playlists", JSONArray().apply {
                        results.forEach {
                            put(JSONObject().apply {
                                put("name", it.name)
                                put("url", it.url)
                                put("category", it.category)
                            })
                        }
                    })
                }.toString(), true)
            }
            "tool_save_to_30day_vault" -> {
                val category = args.optString("category", "VTV")
                val streamsJson = args.optJSONArray("streams") ?: JSONArray()
                val candidates = mutableListOf<StreamCandidate>()
                // Missing fields take defaults: an entry with only stream_url gets the category as
                // its name, 1920x1080, 350 ms latency and a 0.95 score; an element that is not an
                // object makes getJSONObject throw and fails the whole call.
                for (i in 0 until streamsJson.length()) {
                    val stream = streamsJson.getJSONObject(i)
                    candidates.add(
                        StreamCandidate(
                            name = stream.optString("channel_name", category),
                            url = stream.optString("stream_url", ""),
                            resolution = stream.optString("resolution", "1920x1080"),
                            latencyMs = stream.optLong("latency_ms", 350),
                            aiScore = stream.optDouble("confidence", 0.95).toFloat(),
                            category = category
                        )
                    )
                }
                val source = StreamVault.save(context, category, candidates)
                ParseResponse(toolName, JSONObject().apply {
                    // success reflects only whether StreamVault.save returned a source, while
                    // saved_count is the number of candidates parsed; source_id is an empty string
                    // when no source came back.
                    put("success", source != null)
                    put("saved_count", candidates.size)
                    put("source_id", source?.id ?: "")
                }.toString(), true)
            }
            "tool_deep_probe_stream" -> {
                val streamUrl = args.optString("stream_url", "")
                val targetChannel = args.optString("target_channel", "Channel")
                
                // A rejected URL produces a failure record with a reason and no network access, so
                // the response keeps the same shape as a real probe.
                val probe = if (isSafeUrl(streamUrl)) {
                    withContext(Dispatchers.IO) {
                        app.update.StreamProbe(streamUrl, targetChannel, 1).probe() as app.playlist.StreamProbeResult
                    }
                } else {
                    app.playlist.StreamProbeResult(
                        channelTarget = targetChannel,
                        url = streamUrl,
                        failureReason = "URL không an toàn hoặc thuộc mạng nội bộ (SSRF Blocked)"
                    )
                }
                
                ParseResponse(toolName, JSONObject().apply {
                    put("stream_url", streamUrl)
                    put("target_channel", targetChannel)
                    // A stream counts as playable only when both probe tiers passed.
                    put("is_playable", probe.tier1Passed && probe.tier2Passed)
                    put("resolution", "${probe.resolutionWidth}x${probe.resolutionHeight}")
                    put("latency_ms", probe.latencyMs)
                    put("bandwidth", probe.bandwidth)
                    put("video_codec", probe.videoCodec)
                    put("audio_codec", probe.audioCodec)
                    put("failure_reason", probe.failureReason ?: "")
                }.toString(), true)
            }
            else -> {
                // Unknown tool names give a failed response rather than an exception.
                ParseResponse(toolName, JSONObject().put("error", "Unknown tool $toolName").toString(), false)
            }
        }
    }

    companion object {
        // Rejects non-HTTP(S) URLs and hosts that resolve to local or internal addresses.
        fun isSafeUrl(url: String): Boolean {
            val s = url.trim()
            if (!s.startsWith("http://", true) && !s.startsWith("https://", true)) return false
            return try {
                // A URI with no host part is rejected, and a malformed URI throws and is rejected
                // by the catch below.
                val host = java.net.URI(s).host ?: return false
                val h = host.lowercase()
                // Reserved-looking names are refused by suffix before any DNS lookup is made.
                if (h == "localhost" || h.endsWith(".local") || h.endsWith(".internal") || h.endsWith(".onion")) {
                    return false
                }
                // This is a blocking DNS lookup that checks every record the host resolves to; an
                // unknown host throws and is treated as unsafe.
                val addresses = java.net.InetAddress.getAllByName(host)
                // Every resolved address must be public; one private, loopback, link-local,
                // multicast, shared-space (100.64.0.0/10) or unique-local IPv6 (fc00::/7) address,
                // as HostSafety judges them, rejects the whole host.
                if (addresses.isEmpty()) return false
                for (addr in addresses) {
                    val addrStr = addr.hostAddress ?: ""
                    if (addr.isLoopbackAddress || addr.isSiteLocalAddress || addr.isLinkLocalAddress ||
                        addr.isAnyLocalAddress || addr.isMulticastAddress || addrStr.startsWith("169.254.") ||
                        addrStr.startsWith("100.64.") || !HostSafety.isPublicAddress(addr)) {
                        return false
                    }
                }
                true
            } catch (e: Throwable) {
                false
            }
        }
    }
}

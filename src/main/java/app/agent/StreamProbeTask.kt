package app.agent

import app.agent.AgentEventType
import app.agent.AgentLogger
import app.agent.ParseResponse
import app.agent.ProbeReporter
import app.agent.StreamCandidate
import app.agent.ToolDispatcher
import app.viewmodel.ChannelBuffer
import app.viewmodel.IptvStorageManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class StreamProbeTask(
    private val results: MutableList<Any?>,
    private val session: ChannelBuffer,
    private val toolRegistry: IptvStorageManager,
    private val attemptCount: Int,
    private val reporter: ProbeReporter,
    private val candidates: MutableList<Pair<String, String>>,
    private val query: u3.m_2,
    private val completion: Ref.BooleanRef,
    private val eventLogger: AgentLogger,
    private val onStreamFound: (StreamCandidate) -> Unit,
    private val toolInput: String,
    private val resultKey: String
) {
    // Probes at most the first 20 (url, name) pairs in parallel and waits for all of them.
    suspend fun run(scope: CoroutineScope) =
        results.take(20).map { item ->
            val pair = item as Pair<*, *>
            // A non-String component throws ClassCastException here, after the coroutines for
            // earlier items have already been launched.
            val url = pair.first as String
            val name = pair.second as String
            scope.async {
                StreamProbeCoroutine(
                    session = session,
                    toolRegistry = toolRegistry,
                    name = name,
                    url = url,
                    attemptCount = attemptCount,
                    reporter = reporter,
                    candidates = candidates,
                    query = query,
                    completion = completion,
                    eventLogger = eventLogger,
                    onStreamFound = onStreamFound
                ).run()
            }
        }.awaitAll()

    suspend fun runTool(scope: CoroutineScope, name: String, params: String): Triple<String, String, ParseResponse> {
        eventLogger.log(AgentEventType.ACTION, "🔧 Tác tử gọi: $name", "Tham số: $params")
        val resultResponse = (toolRegistry.dispatcher as ToolDispatcher).callTool(name, params)
        eventLogger.log(AgentEventType.RESULT, "📥 Kết quả $name:", resultResponse.content)
        
        // Only deep-probe results are parsed; every other tool's response is returned unchanged.
        if (name == "tool_deep_probe_stream") {
            // Content that is not JSON, or any exception here, is dropped and the response is
            // still returned as is.
            try {
                val json = org.json.JSONObject(resultResponse.content)
                if (json.optBoolean("is_playable", false)) {
                    // Missing fields fall back to toolInput as the channel, "1920x1080" and 350
                    // ms; confidence is always 0.95 with label "CUSTOM".
                    val targetChannel = json.optString("target_channel", toolInput)
                    val streamUrl = json.optString("stream_url", "")
                    val reso = json.optString("resolution", "1920x1080")
                    val lat = json.optLong("latency_ms", 350L)
                    val newCand = StreamCandidate(targetChannel, streamUrl, reso, lat, 0.95f, "CUSTOM")
                    // The completion check and set run under the same lock on results, so two
                    // concurrent successful probes cannot both invoke onStreamFound.
                    synchronized(results) {
                        results.add(newCand)
                        // Only the first playable stream is handed to the callback.
                        if (!completion.element) {
                            completion.element = true
                            eventLogger.log(AgentEventType.FINAL_DECISION, "⚡ Hot-Play: Phát hiện luồng khả dụng đầu tiên (${newCand.label})!", newCand.url)
                            onStreamFound.invoke(newCand)
                        }
                    }
                    // This runs outside the lock, so results.size may already include candidates
                    // added by concurrent calls.
                    reporter.report("6.3", "Deep Probe thành công", attemptCount, 80, "✅ Đã xác thực: ${newCand.name} (${newCand.label}, ${newCand.latency}ms)", results.size, results.size)
                }
            } catch (e: Exception) {}
        }
        
        // resultKey is returned with the tool name so the caller can match this response to its
        // request.
        return Triple(resultKey, name, resultResponse)
    }
}

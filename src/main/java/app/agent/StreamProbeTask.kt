/*
 * Runs one agent tool call through the storage manager's dispatcher and logs both the call and its
 * output. When the tool is the deep probe, a playable JSON reply becomes a stream candidate added
 * to the shared results list. A shared boolean ref lets only the first playable stream fire
 * onStreamFound. The reply is returned tagged with resultKey and the tool name.
 */
package app.agent

import app.agent.AgentEventType
import app.agent.AgentLogger
import app.agent.ParseResponse
import app.agent.ProbeReporter
import app.agent.StreamCandidate
import app.agent.ToolDispatcher
import app.storage.IptvStorageManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class StreamProbeTask(
    private val results: MutableList<StreamCandidate>,
    private val streamCallback: (StreamCandidate) -> Unit,
    private val host: IptvStorageManager,
    private val progress: Int,
    private val reporter: StepReporter,
    private val candidates: MutableList<Pair<String, String>>,
    private val query: Any?,
    private val firstStreamFound: Ref.BooleanRef,
    private val eventLogger: AgentLogger,
    private val onStreamFound: (StreamCandidate) -> Unit,
    private val toolInput: String,
    private val resultKey: String
) {
    /**
     * Returns the dispatcher response for every tool name, and also when the probe output is not
     * valid JSON, since that exception is caught here.
     */
    suspend fun runTool(scope: CoroutineScope, name: String, params: String): Triple<String, String, ParseResponse> {
        eventLogger.log(AgentEventType.ACTION, "🔧 Tác tử gọi: $name", "Tham số: $params")
        val resultResponse = host.toolDispatcher.callTool(name, params)
        eventLogger.log(AgentEventType.RESULT, "📥 Kết quả $name:", resultResponse.output)
        
        if (name == "tool_deep_probe_stream") {
            try {
                val json = org.json.JSONObject(resultResponse.output)
                // A missing or false is_playable flag records nothing.
                if (json.optBoolean("is_playable", false)) {
                    // Absent fields fall back to toolInput, "1920x1080" and 350 ms, while the
                    // score is fixed at 0.95 and the source at "CUSTOM".
                    val targetChannel = json.optString("target_channel", toolInput)
                    val streamUrl = json.optString("stream_url", "")
                    val reso = json.optString("resolution", "1920x1080")
                    val lat = json.optLong("latency_ms", 350L)
                    val newCand = StreamCandidate(targetChannel, streamUrl, reso, lat, 0.95f, "CUSTOM")
                    // Holding the list's lock across the add and the first-found check means two
                    // concurrent probes cannot both claim to be first.
                    synchronized(results) {
                        results.add(newCand)
                        // Only the first playable stream is handed to the callback.
                        if (!firstStreamFound.element) {
                            firstStreamFound.element = true
                            eventLogger.log(AgentEventType.FINAL_DECISION, "⚡ Hot-Play: Phát hiện luồng khả dụng đầu tiên (${newCand.resolution})!", newCand.url)
                            onStreamFound.invoke(newCand)
                        }
                    }
                    // The current result count is passed twice, so after a third success the
                    // report shows 3 and 3.
                    reporter.report("6.3", "Deep Probe thành công", progress, 80, "✅ Đã xác thực: ${newCand.name} (${newCand.resolution}, ${newCand.latencyMs}ms)", results.size, results.size)
                }
            } catch (e: Exception) {}
        }
        
        return Triple(resultKey, name, resultResponse)
    }
}

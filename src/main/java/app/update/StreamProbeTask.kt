/*
 * Probes one stream URL under a shared semaphore, then reports completion through a counter shared
 * with sibling tasks. The companion's runTool runs one agent tool call and logs both its arguments
 * and its output. For the deep-probe tool, a playable JSON result becomes a StreamCandidate in a
 * shared list, and only the first such hit triggers the hot-play callback.
 */
package app.update

import app.agent.AgentEventType
import app.agent.AgentLogger
import app.agent.ParseResponse
import app.agent.StepReporter
import app.agent.StreamCandidate
import app.agent.ToolDispatcher
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class StreamProbeTask(
    private val semaphore: Semaphore,
    private val lock: ChannelSources,
    private val onProgress: (Int, Int) -> Unit,
    private val total: Int,
    private val channelName: String,
    private val url: String,
    private val completed: Ref.IntRef
) {
    suspend fun probeDirectUrl(): ChannelHealth {
        // The permit limits how many probes run at once across all tasks sharing the semaphore,
        // and the probe runs on the IO dispatcher while the permit is held.
        val result = semaphore.withPermit {
            withContext(Dispatchers.IO) { StreamProbe(url, channelName, 0).probe() as ChannelHealth }
        }
        // The counter is shared by every task using this lock. Incrementing under the lock
        // numbers completions 1, 2, 3… without gaps.
        val count = synchronized(lock) { ++completed.element }
        // onProgress runs outside the lock, so calls from parallel tasks may arrive out of count
        // order.
        onProgress(count, total)
        return result
    }

    companion object {
    /**
     * Returns the tool name with the tool's response for every tool. Only tool_deep_probe_stream
     * touches results, callback or session.
     */
    suspend fun runTool(
        agent: AgentLogger,
        toolName: String,
        toolArgs: String,
        dispatcher: ToolDispatcher,
        channelName: String,
        results: MutableList<StreamCandidate>,
        session: StepReporter,
        stepIndex: Int,
        callback: Ref.BooleanRef,
        probeCallback: (StreamCandidate) -> Unit
    ): Pair<String, ParseResponse> {
        agent.log(AgentEventType.ACTION, "🔧 Tác tử gọi công cụ: $toolName", "Tham số: $toolArgs")
        val toolRes = dispatcher.callTool(toolName, toolArgs)
        agent.log(AgentEventType.RESULT, "📥 Kết quả công cụ $toolName:", toolRes.output)

        if (toolName == "tool_deep_probe_stream") {
            try {
                // Output that is not a JSON object throws JSONException, which is caught so the
                // response is still returned.
                val resJson = org.json.JSONObject(toolRes.output)
                if (resJson.optBoolean("is_playable", false)) {
                    // Missing fields fall back to channelName, an empty URL, 1920x1080 and 350 ms,
                    // and confidence is fixed at 0.95.
                    val candidate = StreamCandidate(
                        resJson.optString("target_channel", channelName),
                        resJson.optString("stream_url", ""),
                        resJson.optString("resolution", "1920x1080"),
                        resJson.optLong("latency_ms", 350),
                        0.95f,
                        "CUSTOM"
                    )
                    // The lock makes the add and the first-hit check atomic for calls sharing this
                    // list and flag. Only the first playable candidate sets the flag and calls
                    // probeCallback, while later ones are just added.
                    synchronized(results) {
                        results.add(candidate)
                        if (!callback.element) {
                            callback.element = true
                            agent.log(AgentEventType.FINAL_DECISION, "⚡ Hot-Play: Phát hiện luồng khả dụng đầu tiên (${candidate.resolution}, ${candidate.latencyMs}ms)!", candidate.url)
                            probeCallback.invoke(candidate)
                        }
                    }
                    // results.size is read after the lock is released, so it may already include
                    // candidates added by other calls.
                    session.report(
                        "6.3",
                        "Deep Probe thành công",
                        stepIndex,
                        80,
                        "✅ Đã xác thực: ${candidate.name} (${candidate.resolution}, ${candidate.latencyMs}ms)",
                        results.size,
                        results.size
                    )
                }
            } catch (e: org.json.JSONException) {
                // Ignore JSON parsing error
            }
        }
        return Pair(toolName, toolRes)
    }
}
}

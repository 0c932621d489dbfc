/*
 * Probes one stream URL through "tool_deep_probe_stream" while holding a semaphore permit, so the
 * permit count caps how many probes run together. Each probe increments a shared counter to report
 * progress, and a playable result is appended to the shared hits list. A shared flag limits the
 * Hot-Play log and the onFirstHit call to the first playable stream among all probes sharing that
 * flag.
 */
package app.agent

import app.storage.IptvStorageManager
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.json.JSONObject
import kotlin.jvm.internal.Ref

internal class StreamProbeCoroutine(
    private val semaphore: Semaphore,
    private val host: IptvStorageManager,
    private val streamUrl: String,
    private val channel: String,
    private val total: Int,
    private val progress: ProbeReporter,
    private val hits: MutableList<StreamCandidate>,
    private val counter: Ref.IntRef,
    private val firstHitFlag: Ref.BooleanRef,
    private val logger: EventLogger,
    private val onFirstHit: ((StreamCandidate) -> Unit)?
) {

    suspend operator fun invoke() {
        semaphore.withPermit {
            val probeInput = JSONObject()
                .put("stream_url", streamUrl)
                .put("target_channel", channel)
                .toString()
            val probeResp = host.toolDispatcher.callTool("tool_deep_probe_stream", probeInput)
            val probeJson = JSONObject(probeResp.output)

            val isPlayable = probeJson.optBoolean("is_playable", false)
            // The increment happens under the host lock, so each probe gets a distinct index,
            // counted in completion order rather than launch order.
            val curIndex = synchronized(host) { ++counter.element }
            // With total 20, index 1 gives 5, which is raised to 10; index 20 gives 100, which is
            // capped at 95. The overall value on the next report runs from 80 to 95.
            val percent = (curIndex * 100 / total).coerceIn(10, 95)
            val countStr = if (isPlayable) "🟢 $channel (OK, ${probeJson.optLong("latency_ms", 0)}ms)" else "⚡ Đang đo luồng $channel ($curIndex/$total)"

            progress.report("6.3", "Deep Probe luồng ($curIndex/$total)", 80 + curIndex * 15 / total, percent, countStr, curIndex, total)

            if (isPlayable) {
                // Missing probe fields default to 1920x1080 and 350ms, and the score is always
                // 0.95.
                val found = StreamCandidate(
                    name = probeJson.optString("target_channel", channel),
                    url = probeJson.optString("stream_url", streamUrl),
                    resolution = probeJson.optString("resolution", "1920x1080"),
                    latencyMs = probeJson.optLong("latency_ms", 350),
                    aiScore = 0.95f,
                    category = "CUSTOM"
                )
                // The flag is read and set inside the hits lock, so two probes finishing together
                // cannot both fire. onFirstHit runs while that lock is held.
                synchronized(hits) {
                    hits += found
                    if (!firstHitFlag.element) {
                        firstHitFlag.element = true
                        logger.log(AgentEventType.FINAL_DECISION, "⚡ Hot-Play: Phát hiện luồng đầu tiên (${found.resolution}, ${found.latencyMs}ms)!", found.url)
                        onFirstHit?.invoke(found)
                    }
                }
            }
        }
    }
}

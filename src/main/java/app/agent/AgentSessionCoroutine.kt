/*
 * Runs one stream search for the query under a 15-second limit and returns an AgentOutcome. It
 * creates the shared lists for log entries and found streams, wraps them in an EventLogger and a
 * ProbeReporter, and passes all of them to ProviderRequestCoroutine. Because the lists are created
 * here, anything gathered before the limit expires can still be read. On timeout, the found
 * streams are deduplicated by URL and sorted by latency. They are saved to StreamVault under
 * "CUSTOM" when any exist, and then returned.
 */
package app.agent

import app.update.SourceStore
import app.storage.IptvStorageManager
import kotlinx.coroutines.withTimeoutOrNull

internal class AgentSessionCoroutine(
    private val host: IptvStorageManager,
    private val query: String,
    private val onUpdate: (LogEntry) -> Unit,
    private val onProgress: (AgentProgress) -> Unit,
    private val onStreamFound: (StreamCandidate) -> Unit
) {

    suspend operator fun invoke(): AgentOutcome {
        val sessionStart = System.currentTimeMillis()

        val sourceStore = SourceStore(host.appContext)
        val provider = sourceStore.getAiProvider()
        val collectedPlaylist = mutableListOf<LogEntry>()
        val foundStreams = mutableListOf<StreamCandidate>()

        val log = EventLogger(collectedPlaylist, onUpdate)
        val progress = ProbeReporter(sessionStart, onProgress, foundStreams)

        log.log(AgentEventType.THOUGHT, "🛡️ Khởi động Tác tử AI với Circuit Breaker 15s bảo vệ...", null)
        progress.report("6.1", "Khởi tạo Tác tử AI", 70, 10, "Đang kết nối động cơ tìm kiếm cho '$query'...", 0, 0)

        // ── CIRCUIT BREAKER 15s: intelligence fallback ──────────────────────
        val outcome = withTimeoutOrNull(15_000L) {
            // Passes the timeout block's own scope so the request can call ensureActive on it and
            // stop once the limit has cancelled it.
            ProviderRequestCoroutine(provider, host, query, log, progress, collectedPlaylist, foundStreams, onStreamFound, sourceStore).invoke(this)
        }

        // withTimeoutOrNull gives null when the limit expires, or when the request itself returns
        // null. An outcome returned in time, even an unsuccessful one, is returned unchanged.
        if (outcome == null) {
            log.log(AgentEventType.FINAL_DECISION, "⚡ Circuit Breaker 15s kích hoạt: Tự động thu hồi kết quả tốt nhất hiện có.", null)

            // ── Dedupe theo URL + sắp xếp ─────────────────────────
            val bestStreams = synchronized(foundStreams) {
                // HashSet.add returns false for a URL already seen, so filter keeps only the first
                // candidate added per URL. For example, the same URL found at 300ms and then at
                // 200ms is kept at 300ms. The stable sort then orders the survivors by ascending
                // latency.
                val seen = HashSet<String>()
                foundStreams.filter { seen.add(it.url) }
                    .sortedBy { it.latencyMs }
            }

            // ── Stream Vault: Lưu các luồng đạt chuẩn vào bộ nhớ điện thoại ──
            if (bestStreams.isNotEmpty()) {
                StreamVault.save(host.appContext, "CUSTOM", bestStreams)
                progress.report("6.4", "Lưu trữ Stream Vault", 100, 100, "Đã lưu ${bestStreams.size} luồng đạt chuẩn vào Kho 30 Ngày!", bestStreams.size, bestStreams.size)
            }

            // saved is true only when at least one stream survived deduplication. The log list
            // carries every entry recorded before the timeout.
            return AgentOutcome(bestStreams.isNotEmpty(), bestStreams, collectedPlaylist)
        }

        return outcome
    }

}

package app.playlist

import com.melsano.app.ui.main.MainActivity
import app.ai.explore.ProgressCallback
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import app.update.SourceStore
import app.update.StreamProbe
import androidx.lifecycle.streamProbeScore
import app.playlist.records.VerifiedVtvSource

class StreamVerifier2(
    private val pool: Semaphore,
    private val target: String,
    private val keyword: String,
    private val activity: MainActivity,
    private val label: String,
    private val maxCount: Int,
    private val reporter: (DiscoveryProgress) -> Unit,
    private val cacheStore: SourceStore,
    private val attemptCounter: IntRef,
    private val successCounter: IntRef,
) {
    private val syncLock = HostWhitelist

    /**
     * Runs at most as many probes at once as the shared semaphore allows, then returns a source
     * only when the review accepts it, otherwise null.
     */
    suspend fun verify(): VerifiedVtvSource? {
        pool.acquire()
        val verified = try {
            val probed = withContext(Dispatchers.IO) {
                StreamProbe(target, keyword, 1).probe() as StreamProbeResult
            }
            // Only streams flagged by the probe go through the AI review.
            val session = if (probed.tier2Passed) {
                withContext(Dispatchers.Default) {
                    streamProbeScore(probed, activity, keyword, label, target)
                }
            } else {
                probed
            }
            // Both counters are shared by every verifier in a scan; the increment and the snapshot
            // read happen under one lock so each report sees a consistent checked/approved pair.
            val (checked, approved) = synchronized(syncLock) {
                attemptCounter.element++
                if (session.isAccepted()) {
                    successCounter.element++
                }
                attemptCounter.element to successCounter.element
            }
            // Maps the attempt count into a 25..90 band after the 25% reached by source
            // collection, e.g. 4 of 8 checked gives 4*65/8+25 = 57. Integer division, so maxCount
            // must be above zero.
            val progress = checked * 65 / maxCount + 25
            val message = if (session.isAccepted()) {
                "\u2705 $label (${session.resolutionHeight}p): Phê duyệt ${(session.confidenceScore * 100).toInt()}%"
            } else if (session.tier2Passed) {
                "\ud83d\udd0d Thẩm định AI: $label..."
            } else {
                "\u26a1 Đang đo gói tin & Ping: $target ($checked/$maxCount)..."
            }
            reporter.invoke(DiscoveryProgress(2, "Thẩm định AI 3 lớp", checked, maxCount, progress, message, approved))
            if (session.isAccepted()) {
                val provider = cacheStore.getAiProvider().replaceFirstChar { it.titlecase() }
                VerifiedVtvSource(
                    channelName = label,
                    category = keyword,
                    resolution = "${session.resolutionWidth}x${session.resolutionHeight}",
                    latencyMs = session.latencyMs,
                    confidence = session.confidenceScore,
                    aiProvider = provider,
                    streamUrl = target,
                )
            } else {
                null
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // A cancelled scan goes on cancelling
            throw e
        } catch (e: Throwable) {
            android.util.Log.w("StreamVerifier2", "Lỗi thẩm định $target: ${e.message}")
            null
        } finally {
            // Reached on success, on any caught failure and on cancellation, so the permit is returned
            // once per acquire. A throw from acquire itself skips both acquire and release.
            pool.release()
        }
        return verified
    }
}

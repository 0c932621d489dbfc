package app.playlist

import com.melsano.app.ui.main.MainActivity
import app.ai.explore.ProgressCallback
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import app.update.SourceStore
import app.update.StreamProbe
import app.playlist.records.VerifiedVtvSource

/**
 * Verifies one stream a keyword crawl found: probes it, has the AI review a playable one, reports
 * the scan's progress and gives the stream as a VerifiedVtvSource when the review accepts it.
 */
class KeywordStreamVerifier(
    private val pool: Semaphore,
    private val streamUrl: String,
    private val keyword: String,
    private val activity: MainActivity,
    private val label: String,
    private val maxCount: Int,
    private val reporter: (DiscoveryProgress) -> Unit,
    private val sourceStore: SourceStore,
    private val attemptCounter: IntRef,
    private val successCounter: IntRef,
) {
    /**
     * The same lock object is used by every verifier, so counter updates from concurrent verifiers
     * in one scan are serialized against each other.
     */
    private val syncLock = ScanCounterLock

    /**
     * Runs at most as many probes at once as the shared semaphore allows, then returns a source
     * only when the review accepts it, otherwise null.
     */
    suspend fun verify(): VerifiedVtvSource? {
        // Acquire sits outside the try on purpose. If it throws, no permit is held, and the
        // finally that releases one is never entered.
        pool.acquire()
        val verified = try {
            val probed = withContext(Dispatchers.IO) {
                // The cast must hold. A probe result of any other type throws ClassCastException,
                // and the Throwable catch below turns that into a null result.
                StreamProbe(streamUrl, keyword, 1).probe() as StreamProbeResult
            }
            // Only streams flagged by the probe go through the AI review.
            val reviewed = if (probed.tier2Passed) {
                withContext(Dispatchers.Default) {
                    streamProbeScore(probed, activity, keyword, label, streamUrl)
                }
            } else {
                // A stream the probe did not flag keeps its probe result unreviewed, so isAccepted
                // on that result alone decides the outcome.
                probed
            }
            // Both counters are shared by every verifier in a scan; the increment and the snapshot
            // read happen under one lock so each report sees a consistent checked/approved pair.
            val (checked, approved) = synchronized(syncLock) {
                attemptCounter.element++
                if (reviewed.isAccepted()) {
                    successCounter.element++
                }
                attemptCounter.element to successCounter.element
            }
            // Maps the attempt count into a 25..90 band after the 25% reached by source
            // collection, e.g. 4 of 8 checked gives 4*65/8+25 = 57. Integer division, so maxCount
            // must be above zero.
            val progress = checked * 65 / maxCount + 25
            // Acceptance takes priority over a passed review, which takes priority over the plain
            // probe message. Only the last message shows the checked/maxCount pair.
            val message = if (reviewed.isAccepted()) {
                "\u2705 $label (${reviewed.resolutionHeight}p): Phê duyệt ${(reviewed.confidenceScore * 100).toInt()}%"
            } else if (reviewed.tier2Passed) {
                "\ud83d\udd0d Thẩm định AI: $label..."
            } else {
                "\u26a1 Đang đo gói tin & Ping: $streamUrl ($checked/$maxCount)..."
            }
            // Every stream is reported, accepted or not. The report runs outside the lock, so
            // reports from concurrent verifiers can arrive out of order even though each pair is
            // consistent.
            reporter.invoke(DiscoveryProgress(2, "Thẩm định AI 3 lớp", checked, maxCount, progress, message, approved))
            if (reviewed.isAccepted()) {
                // Only the first character is title-cased. The rest of the provider name is kept
                // as stored.
                val provider = sourceStore.getAiProvider().replaceFirstChar { it.titlecase() }
                VerifiedVtvSource(
                    channelName = label,
                    category = keyword,
                    resolution = "${reviewed.resolutionWidth}x${reviewed.resolutionHeight}",
                    latencyMs = reviewed.latencyMs,
                    confidence = reviewed.confidenceScore,
                    aiProvider = provider,
                    streamUrl = streamUrl,
                )
            } else {
                null
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            // A cancelled scan goes on cancelling
            throw e
        } catch (e: Throwable) {
            // Any failure after the counter block still leaves both counters incremented, while
            // the stream itself counts as rejected.
            android.util.Log.w("KeywordStreamVerifier", "Lỗi thẩm định $streamUrl: ${e.message}")
            null
        } finally {
            // Reached on success, on any caught failure and on cancellation, so the permit is returned
            // once per acquire. A throw from acquire itself skips both acquire and release.
            pool.release()
        }
        return verified
    }
}

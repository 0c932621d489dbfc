/*
 * Probes one candidate stream and, if it passes, turns it into a VerifiedVtvSource while reporting
 * progress. Many of these tasks run at once: a shared Semaphore limits how many probe at the same
 * time, and the shared counters are updated under ScanCounterLock. The result is null for any
 * stream that is rejected.
 */
package app.playlist

import com.melsano.app.ui.main.MainActivity
import app.update.SourceStore
import app.update.StreamProbe
import app.playlist.records.VerifiedVtvSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

class StreamValidationTask(
    private val semaphore: Semaphore,
    private val name: String,
    private val url: String,
    private val activity: MainActivity,
    private val maxCandidates: Int,
    private val progressListener: (DiscoveryProgress) -> Unit,
    private val sourceRepository: SourceStore,
    private val probedCount: Ref.IntRef,
    private val acceptedCount: Ref.IntRef
) {

    /**
     * Holds a permit of `semaphore` for the whole probe and build, so no more tasks sharing it run
     * at once than it has permits. The release is in finally so it also happens on failure or
     * cancellation.
     */
    suspend fun invokeSuspend(): VerifiedVtvSource? {
        val channelName = this@StreamValidationTask.name
        val streamUrl = this@StreamValidationTask.url
        semaphore.acquire()
        try {
            // The network probe runs on the IO dispatcher. Only results with tier2Passed go on to
            // the CPU-side scoring on Default.
            var probeResult = withContext(Dispatchers.IO) { StreamProbe(streamUrl, channelName, 1).probe() } as StreamProbeResult
            if (probeResult.tier2Passed) {
                probeResult = withContext(Dispatchers.Default) { streamProbeScore(probeResult, activity, channelName, channelName, streamUrl) }
            }

            // Counters are shared by all validations running in parallel
            val (currentTotal, passed) = synchronized(ScanCounterLock) {
                probedCount.element++
                if (probeResult.isAccepted()) {
                    acceptedCount.element++
                }
                // Both counts are read inside the lock, so the pair is a consistent snapshot.
                probedCount.element to acceptedCount.element
            }

            // Uses integer math in the range 25 to 90 while currentTotal is at most maxCandidates.
            // For example, 10 of 40 gives 25 + 650/40 = 41. maxCandidates must not be zero, or the
            // division throws.
            val overallProgress = (25 + (65 * currentTotal / maxCandidates))
            val statusMsg = when {
                probeResult.isAccepted() -> "✅ $channelName (${probeResult.resolutionHeight}p): Phê duyệt ${(probeResult.confidenceScore * 100).toInt()}%"
                probeResult.tier2Passed -> "🔍 Đang thẩm định AI $channelName..."
                else -> "⚡ Đang đo độ trễ & TS sync ($currentTotal/$maxCandidates)..."
            }

            progressListener(DiscoveryProgress(2, "Thẩm định AI 3 lớp", currentTotal, maxCandidates, overallProgress, statusMsg, passed))
            return if (probeResult.isAccepted()) {
                var providerString = sourceRepository.getAiProvider()
                if (providerString.isNotEmpty()) {
                    // Only the first character is upper-cased, so "abc" becomes "Abc". An empty
                    // provider stays empty.
                    providerString = providerString[0].uppercaseChar().toString() + providerString.substring(1)
                }
                val resolution = "${probeResult.resolutionWidth}x${probeResult.resolutionHeight}"
                VerifiedVtvSource(
                    channelName = channelName,
                    streamUrl = streamUrl,
                    resolution = resolution,
                    latencyMs = probeResult.latencyMs,
                    confidence = probeResult.confidenceScore,
                    aiProvider = providerString,
                    category = "VTV"
                )
            } else null
        } finally {
            // The permit is released here even if the probe throws or the coroutine is cancelled.
            semaphore.release()
        }
    }
}

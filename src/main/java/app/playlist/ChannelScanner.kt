/*
 * Gathers streams that match a keyword query from many upstream playlist sources, then verifies
 * them and saves the approved ones. scan expands the query into keywords and fetches sources
 * concurrently in batches of eight. It merges the returned links, dropping repeated URLs, then
 * starts one KeywordStreamVerifier per unique link. The verifiers share an eight-permit semaphore
 * and two counters. Progress goes to the reporter throughout: gathering spans 5 to 25 percent,
 * verification moves on from 25, and a final stage-4 report closes at 100.
 */
package app.playlist

import com.melsano.app.ui.main.MainActivity
import app.ai.explore.ProgressCallback
import app.ai.explore.SkipRequestedFlag
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import app.agent.StreamVault
import app.update.SourceStore
import app.playlist.records.DiscoveryProgress
import app.playlist.PlaylistSources.buildSourceList
import app.update.SourceChannelsCoroutine
import kotlinx.coroutines.CoroutineScope

class ChannelScanner(
    private val activity: MainActivity,
    private val maxCount: Int,
    private val query: String,
    private val reporter: ProgressCallback,
    private val cancelCheck: () -> Boolean,
) {
    suspend fun scan(): List<VerifiedVtvSource> {
        try {
            val appContext = activity.applicationContext
            val store = SourceStore(appContext)
            val sourceList = buildSourceList(maxCount, activity)

            // When alias expansion gives nothing, the query is split on runs of commas, semicolons
            // or pipes, trimmed, and blank pieces are dropped, so "VTV1, ;VTV3" gives VTV1 and
            // VTV3.
            var keywords = ChannelMatcher.expandAliases(query)
            if (keywords.isEmpty()) {
                keywords = query.split(Regex("[,;|]+")).map { it.trim() }.filter { it.isNotBlank() }
            }

            // With no keyword at all, the scan reports an error at 100 percent and returns before
            // fetching any source.
            if (keywords.isEmpty()) {
                reporter.invoke(
                    DiscoveryProgress(4, "Lỗi", 0, 0, 100, "Vui lòng nhập ít nhất một từ khóa.", 0)
                )
                return emptyList()
            }

            // The first non-blank raw entry of the query names the result; the first keyword is the fallback.
            val mainKeyword = query.split(Regex("[,;|]+")).firstOrNull { it.isNotBlank() }?.trim() ?: keywords.first()
            reporter.invoke(
                DiscoveryProgress(
                    stageIndex = 1,
                    stageName = "Thu thập nguồn",
                    current = 0,
                    total = sourceList.size,
                    percentage = 5,
                    message = "Đang cào '$mainKeyword' (+${keywords.size} biến thể AI) từ ${sourceList.size} nguồn internet...",
                    okCount = 0,
                )
            )

            val foundLinks = ArrayList<Triple<String, String, String>>()

            var fetchCount = 0
            // Each batch is awaited in full before the next starts, so cancelCheck only takes
            // effect between batches. Links already gathered are kept and still verified after a
            // skip.
            for (batch in sourceList.chunked(FETCH_BATCH_SIZE)) {
                if (cancelCheck()) {
                    reporter.invoke(
                        DiscoveryProgress(
                            1, "Thu thập nguồn", fetchCount, sourceList.size, 25,
                            "\u26a1 Đã bỏ qua cào nguồn, chuyển ngay sang Thẩm định AI ($fetchCount/${sourceList.size})...", 0
                        )
                    )
                    break
                }
                // coroutineScope waits for every fetch in the batch; a failure in one cancels its
                // siblings and reaches the catch below.
                val batchResults = coroutineScope {
                    batch.map { src -> async { fetchMatchingStreams(src, keywords) } }.awaitAll()
                }
                for (links in batchResults) {
                    foundLinks.addAll(links)
                }
                fetchCount += batch.size
                // Gathering maps onto 5 to 25 percent: with 16 of 40 sources fetched, 16*20/40+5
                // gives 13, and the last batch gives 25.
                reporter.invoke(
                    DiscoveryProgress(
                        1, "Thu thập nguồn", fetchCount, sourceList.size, fetchCount * 20 / sourceList.size + 5,
                        "Đã quét nhanh [$fetchCount/${sourceList.size}] nguồn mở rộng...", 0
                    )
                )
            }

            // Links are deduplicated by URL, the second element, keeping the first occurrence and
            // its order.
            val seen = HashSet<String>()
            val unique = ArrayList<Triple<String, String, String>>()
            for (link in foundLinks) {
                if (seen.add(link.second)) {
                    unique.add(link)
                }
            }

            if (unique.isEmpty()) {
                reporter.invoke(
                    DiscoveryProgress(4, "Hoàn tất", 0, 0, 100, "Không tìm thấy luồng nào khớp với '$mainKeyword'.", 0)
                )
                return emptyList()
            }

            // All verifiers start at once, but the eight permits cap how many probe concurrently.
            // The two IntRefs are shared counters that each verifier bumps under a lock; total is
            // the denominator for its progress.
            val pool = Semaphore(8)
            val attemptCounter = IntRef()
            val successCounter = IntRef()
            val total = unique.size
            val verified = coroutineScope {
                unique.map { (label, url, channel) ->
                    async {
                        KeywordStreamVerifier(
                            pool, url, channel, activity, label, total, reporter, store, attemptCounter, successCounter
                        ).verify()
                    }
                }.awaitAll().filterNotNull()
            }

            // The stable sort keeps streams with equal confidence in verification order.
            val result = verified.sortedByDescending { it.confidence }

            // StreamVault is written only when at least one stream was approved; an empty result
            // just reports completion.
            if (result.isNotEmpty()) {
                reporter.invoke(
                    DiscoveryProgress(4, "Lưu danh sách", 1, 1, 95, "Đang đóng gói danh sách AI Verified vào bộ nhớ vĩnh viễn...", result.size)
                )
                StreamVault.save(activity, mainKeyword, result)
            }

            reporter.invoke(
                DiscoveryProgress(4, "Hoàn tất", result.size, result.size, 100, "Đã tìm và xác thực thành công ${result.size} luồng chất lượng cao cho '$mainKeyword'!", result.size)
            )

            return result
        } catch (e: Throwable) {
            // A failure or a cancellation ends the scan as one, for the caller to report
            if (e !is kotlinx.coroutines.CancellationException) {
                reporter.invoke(DiscoveryProgress(4, "Lỗi", 0, 0, 100, "Lỗi cào nguồn mở rộng: ${e.message}", 0))
            }
            throw e
        }
    }
}

/** Sources fetched at once while gathering. */
private const val FETCH_BATCH_SIZE = 8

/**
 * Downloads one upstream playlist and returns its (title, url, keyword) entries that match one of
 * the keywords (SourceChannelsCoroutine case 6).
 */
@Suppress("UNCHECKED_CAST")
private suspend fun fetchMatchingStreams(source: UpstreamSource, keywords: List<String>): List<Triple<String, String, String>> =
    coroutineScope {
        (SourceChannelsCoroutine(source, keywords, null, 6) as suspend CoroutineScope.() -> Any?)(this)
    } as List<Triple<String, String, String>>

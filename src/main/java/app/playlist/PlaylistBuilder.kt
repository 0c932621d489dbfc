package app.playlist

import app.channels.ChannelCache
import app.update.SourceStore
import app.playlist.PlaylistSources.defaultSources
import media.probe.runBackgroundTask
import com.melsano.app.ui.main.MainActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

/**
 * Runs the full VTV build pipeline: gather sources → probe candidates →
 * persist the verified list into the 7-day cache.
 */
internal class PlaylistBuilder(
    private val activity: MainActivity,
    private val progressCallback: (DiscoveryProgress) -> Unit,
    private val cancelCheck: () -> Boolean,
) {
    /**
     * Returns the ranked verified channels, or an empty list when gathering yields no candidates;
     * the cache is written only when at least one channel passes.
     */
    suspend fun run(): List<VerifiedVtvSource> {
        val repository = SourceStore(activity.applicationContext)
        val userSources = SourceStore(activity.applicationContext).getSources()
        val dynamicSources = mutableListOf<UpstreamSource>()
        
        // Put the user's own sources into the pool first
        val addedUrls = HashSet<String>()
        // The id keeps the index of the original list, so skipped entries leave gaps (a single
        // kept entry at index 2 becomes custom_user_2).
        userSources.forEachIndexed { index, ch ->
            val sourceUrl = ch.url.trim()
            if (sourceUrl.isNotEmpty() && !sourceUrl.startsWith("internal://")) {
                 // The shared addedUrls set gives priority to user sources, then the upstream
                 // list, then the defaults; a repeated URL keeps its first entry.
                 if (addedUrls.add(sourceUrl)) {
                     dynamicSources.add(UpstreamSource("custom_user_${index}", "Nguồn Của Bạn: ${ch.name}", sourceUrl, 0))
                 }
            }
        }
        // The extra M3U feeds of the AI settings follow the user's playlists.
        repository.getUpstreamSources().forEachIndexed { index, url ->
            if (addedUrls.add(url as String)) dynamicSources.add(UpstreamSource("ai_upstream_$index", "Nguồn Cào Bổ Sung #${index + 1}", url, 0))
        }
        for (source in defaultSources) {
            if (addedUrls.add(source.url)) {
                dynamicSources.add(source)
            }
        }

        // 1. Gather updated sources concurrently
        val gatheredSources = mutableListOf<Pair<String, String>>()
        val totalGatherCount = dynamicSources.size
        // Gathering spans 5% to 25% of the overall progress bar.
        progressCallback(
            DiscoveryProgress(
                1, "Thu thập nguồn", 0, totalGatherCount, 5,
                "Đang cào dữ liệu song song từ ${dynamicSources.size} kho phát sóng công khai...",
                0
            )
        )
        
        var completedGathersCount = 0
        // Download the sources chunk by chunk; stop early when cancelled
        for (chunk in dynamicSources.chunked(8)) {
            // Cancellation is checked only between chunks, so a chunk already running finishes
            // first; the pipeline then goes on with whatever was gathered.
            if (cancelCheck()) {
                progressCallback(
                    DiscoveryProgress(
                        1, "Thu thập nguồn", completedGathersCount, dynamicSources.size, 25,
                        "⚡ Đã bỏ qua cào nguồn, chuyển ngay sang Thẩm định AI ($completedGathersCount/${dynamicSources.size})...",
                        0
                    )
                )
                break
            }
            // coroutineScope waits for the whole chunk, so at most eight gather tasks run at once.
            val results = coroutineScope { chunk.map { async { runBackgroundTask(3, it) as List<Pair<String, String>> } }.awaitAll() }
            for (list in results) {
                gatheredSources.addAll(list)
            }
            completedGathersCount += chunk.size
            // Integer arithmetic, e.g. 20 sources: 5+8*20/20=13, then 21, then 25. The loop body
            // never runs for an empty list, so there is no division by zero.
            val progressPct = 5 + (completedGathersCount * 20 / dynamicSources.size)
            progressCallback(
                DiscoveryProgress(
                    1, "Thu thập nguồn", completedGathersCount, dynamicSources.size, progressPct,
                    "Đã nạp nhanh [$completedGathersCount/${dynamicSources.size}] nguồn internet...",
                    0
                )
            )
        }
        
        // REMOVE DUPLICATES BY URL
        val seenUrls = HashSet<String>()
        // Keeps the first pair for each URL in gathering order; names of later duplicates are
        // dropped.
        val uniqueGathered = gatheredSources.filter { seenUrls.add(it.second) }

        // Also reached when cancellation came before the first chunk; nothing is written to disk.
        if (uniqueGathered.isEmpty()) {
            progressCallback(
                DiscoveryProgress(
                    4, "Hoàn tất", 0, 0, 100,
                    "Không tìm thấy ứng viên mới.",
                    0
                )
            )
            return emptyList()
        }

        // 2. Test streams and AI classify concurrently
        val semaphore = Semaphore(8)
        // Mutable counters shared across the concurrent tasks so that each can report running
        // totals.
        val probedCount = Ref.IntRef()
        val acceptedCount = Ref.IntRef()
        val totalCandidates = uniqueGathered.size
        // Tasks that return null are dropped by filterNotNull.
        val probedChannels = coroutineScope {
            uniqueGathered.map { (name, url) ->
                async {
                    StreamValidationTask(
                        semaphore, name, url, activity, totalCandidates,
                        progressCallback, repository, probedCount, acceptedCount
                    ).invokeSuspend()
                }
            }.awaitAll().filterNotNull()
        }
        val finalizedChannels = probedChannels.sortedWith(channelRanking)


        // 3. Save AI Verified Channels into the 7-day playlist cache
        if (finalizedChannels.isNotEmpty()) {
            progressCallback(
                DiscoveryProgress(
                    4, "Lưu danh sách", 1, 1, 95,
                    "Đang đóng gói danh sách AI Verified vào bộ nhớ 7 ngày...",
                    finalizedChannels.size
                )
            )

            val appContext = activity.applicationContext
            val playlistRepository = SourceStore(appContext)
            val cacheDir = File(appContext.filesDir, "playlist_cache")
            cacheDir.mkdirs()

            // One timestamp feeds the file name, the display label and the metadata, so all three
            // agree.
            val nowTimeMillis = System.currentTimeMillis()
            // Minute precision, so two builds in the same minute get the same baseName.
            val timestampName = SimpleDateFormat(
                "yyyyMMdd_HHmm",
                Locale.getDefault()
            ).format(Date(nowTimeMillis))
            val formattedDisplayTime = SimpleDateFormat(
                "dd/MM HH:mm",
                Locale.getDefault()
            ).format(Date(nowTimeMillis))
            val baseName = "ai_vtv_$timestampName"


            val m3uBuilder = StringBuilder()
            m3uBuilder.append("#EXTM3U\n")
            for (ch in finalizedChannels) {
                // The percentage is truncated, e.g. a confidence of 0.875 shows as 87%.
                m3uBuilder.append(
                    "#EXTINF:-1 tvg-id=\"${ch.channelName}.vn@HD\" tvg-name=\"${ch.channelName}\" group-title=\"VTV AI Verified\" resolution=\"${ch.resolution}\" latency=\"${ch.latencyMs}\" confidence=\"${ch.confidence}\",${ch.channelName} (${ch.resolution}) [AI ${(100 * ch.confidence).toInt()}%]\n"
                )
                m3uBuilder.append("${ch.streamUrl}\n")
            }
            val playlistText = m3uBuilder.toString()

            val playlistFile = File(cacheDir, "$baseName.playlist")
            playlistFile.writeText(playlistText)

            // Record the cache metadata and register the playlist
            val sourceLabel = "🤖 VTV AI ($formattedDisplayTime) [${finalizedChannels.size} Kênh]"
            ChannelCache.saveMetadata(
                cacheDir,
                baseName,
                nowTimeMillis,
                finalizedChannels,
                "VTV"
            )

            playlistRepository.addCustomSource(
                sourceLabel,
                "internal://$baseName"
            )

            // Drop the in-memory channel cache so it is reloaded on next parse
            ChannelCache.cachedChannels = null

        }

        // Sent even when no channel passed, with zero counts.
        progressCallback(
            DiscoveryProgress(
                4, "Hoàn tất", finalizedChannels.size, finalizedChannels.size, 100,
                "Đã tìm và xác thực thành công ${finalizedChannels.size} luồng VTV chất lượng cao!",
                finalizedChannels.size
            )
        )

        return finalizedChannels
    }

}

/** Probes every (first, second, third) stream candidate concurrently and keeps the successful results. */
internal suspend fun probeStreamCandidates(
    candidates: List<Triple<String, String, String>>,
    semaphore: Semaphore,
    activity: MainActivity,
    total: Int,
    progressCallback: (DiscoveryProgress) -> Unit,
    repository: SourceStore,
    probedCount: Ref.IntRef,
    acceptedCount: Ref.IntRef,
): List<VerifiedVtvSource> = coroutineScope {
    // The candidate parts are passed in the order first, third, activity, second.
    candidates.map { candidate ->
        async {
            KeywordStreamVerifier(
                semaphore, candidate.first, candidate.third, activity, candidate.second, total,
                progressCallback, repository, probedCount, acceptedCount
            ).verify()
        }
    }.awaitAll().filterNotNull()
}

/** Verified channels, highest AI confidence first. */
@Suppress("UNCHECKED_CAST")
private val channelRanking = SourceComparator(1) as Comparator<VerifiedVtvSource>

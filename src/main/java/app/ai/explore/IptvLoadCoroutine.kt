/*
 * Adds IPTV sources in two ways: a user-entered playlist URL, or a keyword-driven search for
 * playable streams. For a URL, `loadCustomIptv` runs a three-tier check through `SourceResolveJob`
 * and moves a progress dialog from 33 to 66 to 100. It stops with an alert at the first failed
 * tier. On success it stores the source and its channels; on failure it may roll the playlist back
 * to its backup. For a search, `expandAndSearch` asks the tool dispatcher for playlists, parses up
 * to 16 of them concurrently, and deep-probes up to 20 unique URLs through `probeCandidate`, at
 * most 8 at a time. It then saves the surviving streams, ranked, to `StreamVault`.
 */
package app.ai.explore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import app.storage.IptvStorageManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import media.probe.SourceResolveJob
import media.probe.VerificationRequest
import com.melsano.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.URI
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import app.update.IptvSourceValidator
import app.update.SafeModeStatus
import app.agent.AgentEventType
import app.agent.AgentLogger
import app.agent.AgentOutcome
import app.agent.StepReporter
import app.agent.StreamCandidate
import app.agent.StreamVault
import app.agent.M3uParseCoroutine
import app.agent.appContext
import app.agent.toolDispatcher

/**
 * Implements the two-argument suspend-lambda shape `(CoroutineScope, Continuation) -> Any?`, so
 * Java can hand an instance to a coroutine builder as its block; the scope argument is ignored and
 * only the stored `launchBlock` runs.
 */
class IptvLoadCoroutine : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    // Set only by the form Java launches: the custom-IPTV load with its dialog views.
    private var launchBlock: (suspend () -> Unit)? = null

    /**
     * Leaves `launchBlock` null, so launching this instance fails in `invoke` with
     * IllegalStateException; such instances are only useful for calling the internal suspend
     * functions directly.
     */
    constructor()

    /** The form Java launches (SettingsClickListener 5); the launch supplies the continuation. */
    constructor(
        rawUrl: String, controller: SettingsController, dialog: AlertDialog, tier1Label: TextView,
        progressBar: ProgressBar, tier2Label: TextView, tier3Label: TextView, completion: Continuation<*>?
    ) {
        // The lambda only captures the arguments; nothing runs until `invoke`, and the
        // constructor's `completion` parameter is not stored.
        launchBlock = { loadCustomIptv(rawUrl, controller, dialog, tier1Label, progressBar, tier2Label, tier3Label) }
    }

    /**
     * Starts the block on the caller's continuation without a dispatcher hop, returning
     * `COROUTINE_SUSPENDED` if the block suspends, or its result if it finishes at once.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (launchBlock ?: error("IptvLoadCoroutine() has no launch arguments")).startCoroutineUninterceptedOrReturn(completion)

    // Nạp nguồn IPTV tùy chỉnh qua 3 vòng thẩm định
    internal suspend fun loadCustomIptv(
        rawUrl: String,
        controller: SettingsController,
        dialog: AlertDialog,
        tier1Label: TextView,
        progressBar: ProgressBar,
        tier2Label: TextView,
        tier3Label: TextView
    ) {
        val vr = VerificationRequest(rawUrl)
        // Resolution does network work, so it runs on `Dispatchers.IO`; the single result object
        // carries all three tier verdicts, the final URL, the error text and the media details
        // used later.
        val resultObj = withContext(Dispatchers.IO) { SourceResolveJob(controller.activity).resolve(vr) }

        // Cập nhật giao diện theo từng vòng thẩm định
        controller.activity.runOnUiThread {
            // UI writes are posted with `runOnUiThread` because this function does not choose its
            // own dispatcher; progress goes 33, 66, 100, one step per tier.
            tier1Label.text = resultObj.tier1.message
            progressBar.progress = 33
        }
        // A tier-1 failure closes the progress dialog and shows its own alert, then returns before
        // tier 2 is displayed; the service's `errorMessage` wins over the default text.
        if (!resultObj.tier1.passed) {
            controller.dismissDialog(dialog)
            val builder = AlertDialog.Builder(controller.activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("❌ Thất bại ở Vòng 1 (Bảo mật / Cú pháp)")
                .setMessage(resultObj.errorMessage ?: "Đường dẫn không hợp lệ hoặc bị chặn bởi chính sách Zero-Trust SSRF.")
                .setPositiveButton("Đã hiểu", null)
            controller.showDialog(builder.create())
            return
        }

        controller.activity.runOnUiThread {
            tier2Label.text = resultObj.tier2.message
            progressBar.progress = 66
        }
        // Same early exit as tier 1, reached only after tier 1 passed.
        if (!resultObj.tier2.passed) {
            controller.dismissDialog(dialog)
            val builder = AlertDialog.Builder(controller.activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("❌ Thất bại ở Vòng 2 (Kết nối mạng / 1KB Probe)")
                .setMessage(resultObj.errorMessage ?: "Không thể kết nối đến máy chủ hoặc tệp phản hồi không hợp lệ.")
                .setPositiveButton("Đã hiểu", null)
            controller.showDialog(builder.create())
            return
        }

        // Vòng 3: tải và phân tích playlist từ đường dẫn đã thẩm định
        val finalizedUrl = resultObj.finalUrl
        // Validation downloads and parses the playlist from `finalUrl` (the resolved address, not
        // `rawUrl`), again on the IO pool.
        val loadResult = withContext(Dispatchers.IO) { IptvSourceValidator.validate(finalizedUrl) }

        controller.activity.runOnUiThread {
            // The tier-3 label comes from the resolve result, not from `loadResult`, so it is
            // shown before the playlist outcome is known.
            tier3Label.text = resultObj.tier3.message
            progressBar.progress = 100
        }

        // If the activity is going away, no dialog is touched and nothing is saved.
        if (controller.activity.isFinishing || controller.activity.isDestroyed) return
        controller.dismissDialog(dialog)

        // Both conditions are required: a load that reports success with zero channels falls
        // through to the failure branch.
        if (loadResult.success && loadResult.channelCount > 0) {
            var name = loadResult.sourceName
            if (name.isBlank()) {
                name = "IPTV: Tùy chỉnh"
                try {
                    val host = URI(rawUrl).host
                    val parts = host?.split(".") ?: emptyList()
                    if (parts.size >= 2) {
                        name = parts[parts.size - 2].replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                        }
                        name = "IPTV: $name"
                    }
                } catch (ignored: Exception) {}
            }
            val currentName = name

            // Lưu nguồn tùy chỉnh và ghi nhớ URL vừa nạp
            val sourceKey = controller.prefManager.addCustomSource(currentName, rawUrl)
            // Remembers the URL exactly as typed, not the resolved one; `apply()` writes
            // asynchronously.
            controller.prefManager.prefs.edit().putString("custom_iptv_url", rawUrl).apply()

            // Ghi nội dung playlist đã thẩm định vào IptvStorageManager
            if (loadResult.content.isNotEmpty()) {
                // Channels are stored under the key returned by `addCustomSource`, and only when
                // the validator returned content.
                controller.playlistStorage.saveRawChannels(sourceKey, loadResult.content)

                // Cập nhật kho playlist của MainActivity
                val mainActivity = controller.activity
                mainActivity.reloadChannels()
            }

            controller.etCustomIptvUrl.text.clear()
            controller.refreshSettingsUi()
            // Runs whether or not content was saved, so the channel list is refreshed in both
            // cases.
            controller.activity.reloadChannels()

            // Each detail line appears only when its value is present. For example, `ttffMs` 420
            // gives " (420ms)", while 0 gives nothing; resolution needs a positive height, and
            // codecs need a non-blank video codec.
            val ttffMsg = if (resultObj.ttffMs > 0) " (${resultObj.ttffMs}ms)" else ""
            val resMsg = if (resultObj.resolutionHeight > 0) "\n• Độ phân giải: ${resultObj.resolutionWidth}x${resultObj.resolutionHeight}" else ""
            val codecMsg = if (!resultObj.videoCodec.isBlank()) "\n• Codec: ${resultObj.videoCodec} / ${resultObj.audioCodec}" else ""

            val builder = AlertDialog.Builder(controller.activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("✅ Nạp Nguồn IPTV Thành Công!")
                .setMessage(
                    "Đã vượt qua 3 Vòng Thẩm Định và nạp ${loadResult.channelCount} kênh hoạt động.\n" +
                    "\n• Tên nguồn: $name" +
                    "\n• Định dạng: ${loadResult.format}" +
                    "\n• Số kênh: ${loadResult.channelCount} kênh" +
                    "\n• TTFF Giải Mã: $ttffMsg$resMsg$codecMsg" +
                    "\n• Lưu trữ: AtomicFile + Snapshot Backup (.bak) an toàn"
                )
                .setPositiveButton("Đồng ý", null)
            controller.showDialog(builder.create())
        } else {
            val errMsg = loadResult.errorMessage ?: "Đường dẫn không chứa danh sách kênh phát sóng hợp lệ!"

            // Kiểm tra Safe Mode cho nguồn mới nạp
            val snapshotMgr = controller.playlistStorage
            // Locking on playlistStorage keeps the snapshot checks consistent with other code that
            // syncs on the same object.
            val safeStatus = synchronized(snapshotMgr) {
                // Here a positive count implies `success` was false, since success with channels
                // took the other branch. The backup is restored and Safe Mode is marked triggered.
                if (loadResult.channelCount > 0) {
                    android.util.Log.w("IptvStorageManager", "🚨 Nguồn custom_temp bị chết 100% (0/${loadResult.channelCount} kênh hoạt động). Kích hoạt Safe Mode Auto-Rollback!")
                    val snapAvailable = snapshotMgr.restorePlaylistFromBackup()
                    SafeModeStatus(
                        reason = "Nguồn mới chết 100% (0/${loadResult.channelCount} kênh)",
                        triggered = true,
                        snapshotAvailable = snapAvailable
                    )
                } else if (!snapshotMgr.hasValidCachedPlaylist() && loadResult.channelCount == 0) {
                    // Zero channels only triggers rollback when the cached playlist is also
                    // invalid. Zero channels with a valid cache, or any other count, reaches the
                    // untriggered status.
                    android.util.Log.w("IptvStorageManager", "🚨 Tệp playlist custom_temp bị hỏng tính toàn vẹn. Kích hoạt Safe Mode Auto-Rollback!")
                    val snapAvailable = snapshotMgr.restorePlaylistFromBackup()
                    SafeModeStatus(
                        reason = "Tệp bị hỏng định dạng hoặc không thể đọc",
                        triggered = true,
                        snapshotAvailable = snapAvailable
                    )
                } else {
                    SafeModeStatus(
                        reason = "Nguồn hoạt động bình thường (0/${loadResult.channelCount} kênh)",
                        triggered = false,
                        snapshotAvailable = false
                    )
                }
            }

            // The rollback note is added only when Safe Mode fired and `restorePlaylistFromBackup`
            // reported a snapshot.
            val rollbackMsg = if (safeStatus.triggered && safeStatus.snapshotAvailable) {
                "\n\n🛡️ Chế độ Safe Mode: Đã tự động hoàn tác về bản snapshot gần nhất."
            } else {
                ""
            }

            val builder = AlertDialog.Builder(controller.activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("❌ Không thể thêm nguồn IPTV")
                .setMessage(
                    "Không thể nạp danh sách kênh từ đường dẫn này.\n" +
                    "\nChi tiết lỗi:\n" +
                    errMsg +
                    rollbackMsg
                )
                .setPositiveButton("Đã hiểu", null)
            controller.showDialog(builder.create())
        }
    }

    /**
     * Mở rộng từ khóa, tìm playlist trên mạng, thẩm định song song và lưu các luồng đạt chuẩn
     */
    internal suspend fun expandAndSearch(
        logger: AgentLogger,
        reporter: StepReporter,
        query: String,
        storage: IptvStorageManager,
        streams: MutableList<StreamCandidate>,
        playlists: MutableList<*>,
        installHandler: (StreamCandidate) -> Unit
    ): AgentOutcome {
        logger.log(
            AgentEventType.THOUGHT,
            "⚡ Kích hoạt Tác tử Tự chủ Cục bộ (Heuristic Engine)...",
            null
        )
        // Progress is reported under step ids 6.1, 6.2 and then 6.4 at the end.
        reporter.report("6.1", "Mở rộng từ khóa & Tìm kiếm", 72, 20, "Đang mở rộng từ khóa tìm kiếm cho '$query'...", 1, 4)

        val dispatcher = storage.toolDispatcher
        val expandResp = dispatcher.callTool("tool_expand_channel_keywords", JSONObject().put("raw_query", query).toString())
        logger.log(AgentEventType.ACTION, "📖 Mở rộng từ khóa kênh", expandResp.output)

        val searchResp = dispatcher.callTool("tool_search_internet_playlists", JSONObject().put("query", query).put("category", "CUSTOM").toString())
        // A response without a "playlists" array is treated as empty; output that is not JSON
        // throws `JSONException` out of this function.
        val searchArr = JSONObject(searchResp.output).optJSONArray("playlists") ?: JSONArray()
        logger.log(AgentEventType.RESULT, "🌐 Đã tìm thấy ${searchArr.length()} kho nguồn phát trực tuyến.", null)

        reporter.report("6.2", "Lọc danh mục M3U", 78, 40, "Đang lọc ứng viên từ ${searchArr.length()} playlist...", 2, 4)

        val anything = ArrayList<Pair<String, String>>()
        // At most the first 16 entries are considered; non-object entries are skipped but still
        // use up one of the 16 slots.
        val playlistLimit = Math.min(searchArr.length(), 16)
        // `coroutineScope` waits for every parser before dedup starts; a failing child cancels the
        // others and rethrows here.
        coroutineScope {
            for (index in 0 until playlistLimit) {
                val playlist = searchArr.optJSONObject(index) ?: continue
                launch {
                    // Each parser receives the whole array plus its index.
                    val extracted = M3uParseCoroutine(searchArr, index, storage, query)()
                    // Children may add at the same time on a multi-threaded dispatcher, so appends
                    // are serialized on the list.
                    synchronized(anything) { anything.addAll(extracted) }
                }
            }
        }

        // Loại bỏ ứng viên trùng đường dẫn
        val uniqueLocal = ArrayList<Pair<String, String>>().apply {
            val sk = HashSet<String>()
            // Keeps the first pair seen for each URL, for example ("VTV1", u) and ("VTV1 HD", u)
            // keep one entry. Which one wins depends on the order parsers finished.
            anything.forEach { p -> if (sk.add(p.second)) add(p) }
        }

        logger.log(AgentEventType.THOUGHT, "🔍 Tổng hợp được ${uniqueLocal.size} luồng ứng viên. Bắt đầu Deep Probe song song...", null)

        // Tối đa 8 luồng thẩm định cùng lúc
        val probeGate = Semaphore(8)
        var liveCount = 0
        // Only the first 20 unique candidates are probed; the rest are dropped.
        val limit = Math.min(uniqueLocal.size, 20)
        var probedCount = 0
        coroutineScope {
            uniqueLocal.take(limit).forEach { candidate ->
                launch {
                    // The semaphore caps concurrent probes at 8, while all 20 coroutines are
                    // launched at once and wait for permits.
                    probeGate.withPermit {
                        val stream = storage.probeCandidate(candidate, logger, installHandler)
                        // The `streams` lock guards both the shared list and the two counters,
                        // which several probes update concurrently.
                        synchronized(streams) {
                            probedCount++
                            if (stream != null) {
                                streams.add(stream)
                                liveCount++
                            }
                        }
                    }
                }
            }
        }

        // Dedup again by URL, because `streams` may already hold entries from the caller. Then
        // highest `aiScore` first, with ties broken by lower latency, for example 120 ms before
        // 350 ms at equal score.
        val normalized = synchronized(streams) {
            val seen = HashSet<String>()
            val unique = ArrayList<StreamCandidate>()
            streams.forEach { s -> if (seen.add(s.url)) unique.add(s) }
            unique.sortedWith(
                compareByDescending<StreamCandidate> { it.aiScore }
                    .thenBy { it.latencyMs }
            )
        }

        // `found` is true exactly when at least one distinct live stream remains.
        var found = normalized.isNotEmpty()
        if (found) {
            // The whole ranked list is saved under the "CUSTOM" category.
            StreamVault.save(storage.appContext, "CUSTOM", normalized)
            logger.log(AgentEventType.FINAL_DECISION, "🏆 Đã lưu ${normalized.size} luồng đạt chuẩn vào Kho Kênh Vĩnh Viễn!", null)
            reporter.report("6.4", "Đóng gói & Lưu trữ Vault", 100, 100, "Đã lưu ${normalized.size} kênh vào Kho AI 30 Ngày!", normalized.size, normalized.size)
        } else {
            logger.log(AgentEventType.FINAL_DECISION, "❌ Không tìm thấy luồng phát sóng nào còn sống.", null)
            reporter.report("6.4", "Hoàn tất kiểm tra", 100, 100, "Không tìm thấy luồng phát sóng khả dụng.", 0, 0)
        }
        // `playlists` is passed back unchanged alongside the ranked streams.
        return AgentOutcome(found, normalized, playlists)
    }
}

/**
 * Deep-probes one (title, stream URL) candidate with the probe tool. A playable stream is logged,
 * handed to onFound (the "play now" button keeps only the first) and returned; otherwise null.
 */
private suspend fun IptvStorageManager.probeCandidate(
    candidate: Pair<String, String>,
    logger: AgentLogger,
    onFound: (StreamCandidate) -> Unit
): StreamCandidate? {
    // The tool input carries the URL as "stream_url" and the title as "target_channel".
    val probeInput = JSONObject().put("stream_url", candidate.second).put("target_channel", candidate.first).toString()
    // Output that is not JSON throws `JSONException` to the caller, which cancels the enclosing
    // probe scope.
    val probeJson = JSONObject(toolDispatcher.callTool("tool_deep_probe_stream", probeInput).output)
    // A missing "is_playable" flag counts as not playable.
    if (!probeJson.optBoolean("is_playable", false)) return null
    // Missing resolution or latency default to "1920x1080" and 350 ms; the constant 0.95f and
    // "CUSTOM" are set for every candidate.
    val stream = StreamCandidate(
        candidate.first,
        candidate.second,
        probeJson.optString("resolution", "1920x1080"),
        probeJson.optLong("latency_ms", 350),
        0.95f,
        "CUSTOM"
    )
    logger.log(AgentEventType.RESULT, "🟢 ${stream.name} (OK, ${stream.latencyMs}ms)", stream.url)
    // `onFound` runs inside the probe while the semaphore permit is held, and may be called from
    // several coroutines at once.
    onFound(stream)
    return stream
}

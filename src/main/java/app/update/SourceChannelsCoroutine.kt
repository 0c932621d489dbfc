/*
 * Runs the suspend bodies behind the channel-source features as one SuspendLambda class, where
 * caseIndex picks the body and firstArg, secondArg and carried hold that body's inputs. An
 * instance is passed where a suspend CoroutineScope block is expected. Its invoke builds a fresh
 * copy through create, and invokeSuspend then runs execute on that copy. The bodies start each
 * other: case 1 runs case 5 on the IO dispatcher to check one source, case 4 runs case 3, which
 * starts one case 2 load per source, and case 7 starts one case 6 keyword scan per upstream
 * playlist. Cases 3 and 7 need the scope handed to create, which is kept in carried.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.update

import androidx.appcompat.app.AlertDialog
import com.melsano.app.R
import com.melsano.app.data.model.Channel
import com.melsano.app.ui.main.MainActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import app.playlist.ChannelMatcher
import app.playlist.UpstreamSource
import app.ai.explore.SourceCheckProgressCallback
import app.ai.explore.SettingsController

/**
 * Coroutine bodies for loading, merging and checking channel sources; [caseIndex] picks the body.
 */
class SourceChannelsCoroutine : SuspendLambda, Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Step of the state machine: 0 until invokeSuspend first runs, then 1. Any other value makes
     * invokeSuspend throw.
     */
    var label: Int = 0

    /**
     * Fixed by the constructor. Values 1 to 6 select their own branch in execute, and every other
     * value runs the last branch, which scans upstream playlists.
     */
    val caseIndex: Int

    /**
     * Per-case input: a SourceEntry for cases 1, 2 and 5, a list of sources for cases 3 and 7, and
     * one UpstreamSource for case 6.
     */
    var firstArg: Any? = null
    /**
     * Per-case input: the progress dialog (case 1), the SourceStore (2, 3), the view model (4),
     * the progress callback (5), or the query list (6, 7).
     */
    val secondArg: Any?
    var carried: Any? = null

    /**
     * Each call works on its own instance from create, so one template object can be started
     * several times without sharing label.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as SourceChannelsCoroutine).invokeSuspend(Result.success(Unit))

    /**
     * Cases 1 and 5 carry the template's carried value over. Cases 3 and 7 store the receiver
     * scope from value in carried so execute can launch async children in it. Case 4 keeps only
     * the view model.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (caseIndex) {
        1 -> SourceChannelsCoroutine(carried, firstArg as SourceEntry, secondArg, completion, 1)
        2 -> SourceChannelsCoroutine(firstArg, secondArg, completion, 2)
        3 -> SourceChannelsCoroutine(firstArg, secondArg, completion, 3).also { it.carried = value }
        4 -> SourceChannelsCoroutine(secondArg as app.session.ChannelViewModel, completion)
        5 -> SourceChannelsCoroutine(carried, firstArg as SourceEntry, secondArg, completion, 5)
        6 -> SourceChannelsCoroutine(firstArg, secondArg, completion, 6)
        else -> SourceChannelsCoroutine(firstArg, secondArg, completion, 7).also { it.carried = value }
    } as Continuation<Unit>

    // Starts the selected body as a suspend function; when it suspends, its result comes back here with label 1.
    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        // Rethrows a failure delivered before the body starts, so execute never runs in that case.
        0 -> {
            result.getOrThrow()
            label = 1
            ::execute.startCoroutineUninterceptedOrReturn(this)
        }
        // The value that execute finished with after suspending, or its exception rethrown.
        1 -> result.getOrThrow()
        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }

    /**
     * Returns the body's result, which is Unit for case 1, a Pair for 2, a map for 3, channel
     * lists for 4 and 6, the report for 5, and a list of match lists otherwise.
     */
    private suspend fun execute(): Any? {
        when (caseIndex) {
            1 -> {
                val progressDialog = secondArg as AlertDialog
                val source = firstArg as SourceEntry
                val name = source.name
                // The controller supplies the activity that case 5 later casts to MainActivity.
                val controller = carried as SettingsController
                val activity = controller.activity
                try {
                    val progress = SourceCheckProgressCallback(controller, progressDialog, source)
                    // Case 5 reads the activity from carried, the source from firstArg and the
                    // progress callback from secondArg.
                    val report = withContext(
                        Dispatchers.IO,
                        SourceChannelsCoroutine(activity, source, progress, null, 5) as suspend CoroutineScope.() -> Any?
                    ) as SourceHealthReport
                    // Once the activity is going away, the method returns without dismissing the
                    // progress dialog or showing a result.
                    if (activity.isFinishing || activity.isDestroyed) return Unit
                    controller.dismissDialog(progressDialog)
                    controller.refreshSettingsUi()
                    val percent = report.alivePercentage
                    val liveCount = report.okCount
                    val checks = report.channelDetails as List<ChannelHealth>
                    // Example: 0 channels gives ⚪, 85% gives 🟢, 60% gives 🟡 and 30% gives 🔴.
                    val statusIcon = if (report.totalChannels == 0) "⚪"
                    else if (percent >= 80) "🟢" else if (percent >= 50) "🟡" else "🔴"
                    // Sums the response times of the alive entries and divides by okCount using
                    // integer division, so 100, 200 and 250 ms over 3 live channels show 183ms.
                    val averageLatency = if (liveCount > 0) {
                        "${checks.filter { it.isAlive }.sumOf { it.responseTimeMs } / liveCount}ms"
                    } else {
                        "N/A"
                    }
                    val message = StringBuilder()
                    message.append("📊 Kết quả kiểm tra nguồn:\n")
                    message.append("• Tên nguồn: $name\n")
                    message.append("• Trạng thái: $statusIcon $liveCount/${report.totalChannels} kênh sống ($percent%)\n")
                    message.append("• Độ trễ trung bình: ⚡ $averageLatency\n")
                    message.append("• Kênh sống (OK): $liveCount | Kênh lỗi (NG): ${report.ngCount}\n\n")
                    if (checks.isNotEmpty()) {
                        message.append("Chi tiết các kênh đầu tiên:\n")
                        // At most 15 rows are listed; with 20 checks, 5 are summarised in the line
                        // below.
                        for (check in checks.take(15)) {
                            val icon = if (check.isAlive) "🟢" else "🔴"
                            // A dead channel without an errorReason is shown with the generic
                            // connection-error text.
                            val detail = if (check.isAlive) "${check.responseTimeMs}ms" else check.errorReason ?: "Lỗi kết nối"
                            message.append("$icon ${check.channelName}: $detail\n")
                        }
                        if (checks.size > 15) {
                            message.append("... và ${checks.size - 15} kênh khác.\n")
                        }
                    } else {
                        message.append("Chưa tìm thấy kênh nào trong tệp danh sách phát.\n")
                    }
                    // The positive button hands controller, source and 1 to SourceRemoveListener.
                    val dialog = AlertDialog.Builder(controller.activity, R.style.Theme_AppCompat_Dialog_Alert)
                        .setTitle("Kết quả kiểm tra: $name")
                        .setMessage(message.toString().trim())
                        .setPositiveButton("📺 Chuyển sang nguồn này", app.ai.explore.SourceRemoveListener(controller, source, 1))
                        .setNegativeButton("Đóng", null)
                        .create()
                    controller.showDialog(dialog)
                } catch (ce: CancellationException) {
                    // a cancelled check ends without any message
                } catch (e: Exception) {
                    // Any other failure closes the progress dialog and reports the exception
                    // message in a toast.
                    controller.dismissDialog(progressDialog)
                    SettingsController.postToast(controller, "Lỗi kiểm tra nguồn: ${e.message}")
                }
                return Unit
            }
            2 -> {
                val source = firstArg as SourceEntry
                val id = source.id
                val store = secondArg as SourceStore
                // Reads the source's channels on the IO dispatcher and pairs them with the source
                // id, which becomes the map key in case 3.
                val list = withContext(Dispatchers.IO) { ChannelSources.channels(store.context, source) }
                return Pair(id, list)
            }
            3 -> {
                val scope = carried as CoroutineScope
                val sources = firstArg as List<SourceEntry>
                val store = secondArg as SourceStore
                // Starts one IO load per source in the scope from create, so if any load throws,
                // awaitAll throws and the sibling loads are cancelled.
                val all = sources.map { source ->
                    scope.async(
                        Dispatchers.IO,
                        block = SourceChannelsCoroutine(source, store, null, 2)
                            as suspend CoroutineScope.() -> Pair<String, List<Channel>>
                    )
                }.awaitAll()
                // Drops sources that gave no channels. The LinkedHashMap keeps source order, and a
                // repeated id keeps its first position but takes the later list.
                return all.filter { it.second.isNotEmpty() }.toMap(LinkedHashMap())
            }
            4 -> {
                val viewModel = secondArg as app.session.ChannelViewModel
                // Loading runs a second time if the first attempt still leaves the provider list
                // empty.
                if (ChannelProvider.channels.isEmpty()) {
                    ChannelProvider.loadChannels(viewModel.appContext)
                }
                if (ChannelProvider.channels.isEmpty()) {
                    ChannelProvider.loadChannels(viewModel.appContext)
                }
                // The merge works on copies of the provider's channels.
                val systemChannels = ChannelProvider.channels.map { it.copy() }
                val sources = viewModel.settings.getSources()
                val selectedSourceId = viewModel.settings.prefs.getString("selected_source_id", "") ?: ""
                val basicSearchResults = coroutineScope(
                    SourceChannelsCoroutine(sources, viewModel.settings, null, 3)
                        as suspend CoroutineScope.() -> Map<String, List<Channel>>
                )
                // An id containing "ai_" with a non-empty result returns only that source's
                // channels, numbered 2000, 2001 and so on. This path skips the group filter at the
                // end.
                if (selectedSourceId.isNotEmpty() && (selectedSourceId.startsWith("ai_") || selectedSourceId.contains("ai_"))) {
                    val aiChannels = basicSearchResults[selectedSourceId]
                    if (aiChannels != null && aiChannels.isNotEmpty()) {
                        // the chosen AI source replaces the whole list, numbered from 2000
                        return aiChannels.mapIndexed { index, channel ->
                            channel.copy(
                                id = index + 2000,
                                urlSource1 = channel.urlSource1,
                                urlSourceCustomList = listOfNotNull(channel.urlSource1).filterNot { it.isBlank() }
                            )
                        }
                    }
                }
                // Groups candidates by normalized channel name, in the order sources and channels
                // were returned, so the same name from two sources lands in one group.
                val map: LinkedHashMap<String, MutableList<CustomChannelCandidate>> = LinkedHashMap()
                for (source in basicSearchResults) {
                    for (channel in source.value) {
                        // Channels whose URL is null or blank after trimming never become
                        // candidates.
                        val url = channel.urlSource1?.trim() ?: continue
                        if (url.isEmpty()) continue
                        val key = SourceResolver.normalizeName(channel.name)
                        val group = map.getOrPut(key) { arrayListOf() }
                        group.add(CustomChannelCandidate(source.key, channel, url))
                    }
                }
                // A custom group counts as a system channel only if its key equals one of these
                // values.
                val systemKeys = systemChannels.asSequence().map(CallbackAction.CHANNEL_NAME).toSet()
                // Capacity is the upper bound: every system channel plus one channel per distinct
                // name.
                val merged = ArrayList<Channel>(systemChannels.size + map.size)
                // Every system channel is kept even with no candidates. Its custom URLs come from
                // resolveUrls with an empty list and the selected source id; its own URLs stay.
                for (channel in systemChannels) {
                    val candidates = map[SourceResolver.normalizeName(channel.name)] ?: emptyList()
                    val urls = SourceResolver.selectSource(selectedSourceId, candidates)
                    // System channels keep urlSource1 and only get the custom primary and
                    // fallbacks. withDrmOf copies the DRM fields of the candidate whose URL was
                    // picked.
                    merged.add(channel.copy(urlSourceCustom = urls.primary, urlSourceCustomList = urls.fallbacks)
                        .withDrmOf(candidates, urls.primary))
                }
                // channels that only exist in custom sources get ids from 10000
                var nextId = 10000
                // Map order decides ids, so the first two new names seen get 10000 and 10001. Each
                // new channel is built from its group's first candidate, with the picked URL
                // placed in urlSource1.
                for ((key, candidates) in map) {
                    if (!systemKeys.contains(key) && candidates.isNotEmpty()) {
                        val channel = candidates.first().channel
                        val urls = SourceResolver.selectSource(selectedSourceId, candidates)
                        merged.add(channel.copy(id = nextId, urlSource1 = urls.primary, urlSourceCustomList = urls.fallbacks)
                            .withDrmOf(candidates, urls.primary))
                        nextId++
                    }
                }
                // Both system and custom-only channels are dropped when their group is not
                // visible.
                return merged.filter { viewModel.settings.isGroupVisible(it.groupId) }
            }
            5 -> {
                val sourceInfo = firstArg as SourceEntry
                val context = (carried as MainActivity).applicationContext
                // The source info is built in the caller's context, and only the counting moves to
                // IO, where progress updates arrive through the callback.
                val info = ChannelSources.build(context, sourceInfo)
                return withContext(Dispatchers.IO) {
                    StatusCounter().countSource(info, sourceInfo.id, sourceInfo.name, ChannelSources, secondArg as (Int, Int) -> Unit)
                }
            }
            6 -> {
                val list = ArrayList<Triple<String, String, String>>()
                try {
                    // A null result leaves the list empty.
                    val text = withContext(Dispatchers.IO) { IptvSourceValidator.resolveSource((firstArg as UpstreamSource).url) }
                    if (text != null) {
                        val queries = secondArg as List<String>
                        var lineCount = 0
                        var title = ""
                        // Each URL line can add one triple per matching query, holding the title
                        // (or the query when the title is blank), the URL and the query.
                        for (line in text.lineSequence()) {
                            // only the first 1000 lines are looked at
                            if (++lineCount > 1000) continue
                            val trimmed = line.trim()
                            if (trimmed.startsWith("#EXTINF", ignoreCase = true)) {
                                val comma = trimmed.lastIndexOf(',')
                                // Takes the text after the last comma, so "#EXTINF:-1
                                // tvg-id=\"x\",News 24" gives "News 24".
                                title = if (comma >= 0) trimmed.substring(comma + 1).trim() else trimmed
                                continue
                            }
                            if (!trimmed.startsWith("http://", ignoreCase = true) &&
                                !trimmed.startsWith("https://", ignoreCase = true)
                            ) {
                                // Tag and blank lines are skipped without clearing the title, so
                                // the title still reaches the next URL.
                                continue
                            }
                            for (query in queries) {
                                if (ChannelMatcher.matchesKeyword(query, title, trimmed)) {
                                    list.add(Triple(if (title.isBlank()) query else title, trimmed, query))
                                }
                            }
                            // Clears the title so it applies only to the first URL after its
                            // #EXTINF line.
                            title = ""
                        }
                    }
                } catch (e: Throwable) {
                    // a failed download or parse keeps the matches found so far
                }
                return list
            }
            else -> {
                val scope = carried as CoroutineScope
                val sources = firstArg as List<UpstreamSource>
                val queries = secondArg as List<String>
                // Starts one scan per upstream source in the scope from create, without changing
                // the dispatcher. The result lists stay in source order.
                return sources.map { source ->
                    scope.async(
                        block = SourceChannelsCoroutine(source, queries, null, 6) as suspend CoroutineScope.() -> Any?
                    )
                }.awaitAll()
            }
        }
    }

    /** The DRM of the playlist channel whose address is [url] (the merge's pick) goes with that address. */
    private fun Channel.withDrmOf(candidates: List<CustomChannelCandidate>, url: String): Channel {
        // When several candidates share the URL, the first one supplies the DRM. When none has
        // exactly that URL, the channel is returned unchanged.
        val drm = candidates.firstOrNull { it.url == url }?.channel ?: return this
        return copy(drmType = drm.drmType, drmKey = drm.drmKey, drmLicenseUrl = drm.drmLicenseUrl)
    }

    /**
     * Used only for case 4, which needs nothing but the view model.
     */
    constructor(viewModel: app.session.ChannelViewModel, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        caseIndex = 4
        secondArg = viewModel
    }

    /**
     * Used for cases 2, 3, 6 and 7, where carried is set later by create if it is needed.
     */
    constructor(firstArg: Any?, secondArg: Any?, completion: Continuation<*>?, index: Int) : super(2, completion as Continuation<Any?>?) {
        this.caseIndex = index
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Used for cases 1 and 5, which read a carried value in addition to the source.
     */
    constructor(carriedValue: Any?, source: SourceEntry?, secondArg: Any?, completion: Continuation<*>?, index: Int) : super(2, completion as Continuation<Any?>?) {
        this.caseIndex = index
        carried = carriedValue
        firstArg = source
        this.secondArg = secondArg
    }
}

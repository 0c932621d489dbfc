/*
 * Crawls for streams that match one query, up to a result cap, then shows what was found. The
 * ChannelScanner runs on the IO dispatcher. It reports stages through ProgressCallback into the
 * dialog's views and gets SkipRequestedFlag built on the skipRequested ref that this task shares
 * with its creator. When the scan returns, the task closes the host's progress dialog, refreshes
 * settings and reloads channels. It then either updates the floating pill in background mode or
 * shows a result dialog.
 */
package app.ai.explore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import android.content.DialogInterface
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.playlist.ChannelScanner
import com.melsano.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KeywordCrawlTask(
    private val host: SettingsController,
    private val query: String,
    private val maxResults: Int,
    private val skipRequested: Ref.BooleanRef,
    private val stageView: TextView,
    private val progressBar: ProgressBar,
    private val detailView: TextView,
    private val dialog: AlertDialog
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /** The form Java launches; the launch supplies the continuation. */
    constructor(
        host: SettingsController, query: String, maxResults: Int, skipRequested: Ref.BooleanRef, stageView: TextView,
        progressBar: ProgressBar, detailView: TextView, dialog: AlertDialog, completion: Continuation<*>?
    ) : this(host, query, maxResults, skipRequested, stageView, progressBar, detailView, dialog)

    /**
     * Unlike ExploreFlow, the scope is unused here: run is started directly on the caller's thread
     * with the given continuation.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (suspend { run() }).startCoroutineUninterceptedOrReturn(completion)

    suspend fun run() {
        val hostActivity = host.getActivity()
        val mainActivity = host.getActivity()
        val activity = host.getActivity()
        try {
            // The scan runs on the IO dispatcher, and the UI steps after it resume in the original
            // context once it returns.
            val results = withContext(Dispatchers.IO) {
                val scanner = ChannelScanner(
                    hostActivity,
                    maxResults,
                    query,
                    ProgressCallback(host, stageView, progressBar, detailView, dialog, 0),
                    SkipRequestedFlag(skipRequested, 0)
                )
                scanner.scan()
            }
            // A finishing or destroyed activity ends the method here, with the progress dialog
            // left as it is.
            if (activity.isFinishing) return
            if (activity.isDestroyed) return
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
            host.refreshSettingsUi()
            mainActivity.reloadChannels()
            // Background mode shows no dialog. The result count goes to the floating pill on the
            // UI thread, and the flag is reset.
            if (host.isBackgroundMode()) {
                val count = results.size
                val job = FloatingPillUpdate(host, count, 100)
                activity.runOnUiThread(job)
                host.setBackgroundMode(false)
                return
            }
            host.getFloatingPill()?.visibility = android.view.View.GONE
            // Only a non-empty result list gets the summary dialog, where each entry becomes one
            // line through logEntryFormatter.
            if (results.isNotEmpty()) {
                val summary = results.joinToString("\n", transform = OverlayFormatter.logEntryFormatter)
                val builder = AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("✅ Hoàn tất Cào & Thẩm định AI 3 Lớp!")
                builder.setMessage("Đã tìm thấy và xác thực ${results.size} luồng chất lượng cao cho '$query'.\n\nDanh sách đã được lưu vào bộ nhớ vĩnh viễn và tự động nạp vào danh sách phát:\n\n$summary")
                // "Xem ngay" opens the reloaded list and plays the best stream found.
                builder.setPositiveButton("Xem ngay") { dialog, which ->
                    AiSettingsDialogClick(host, 12).onClick(dialog, which)
                    // Runs after the settings click handler. results[0] exists because this branch
                    // needs a non-empty list, and it becomes a Channel with id -1 built from its
                    // name and URL. Nothing is selected when viewModel is null.
                    mainActivity.viewModel?.selectChannel(com.melsano.app.data.model.Channel(-1, results[0].channelName, results[0].streamUrl))
                }
                host.showDialog(builder.create())
            } else {
                val builder = AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("ℹ️ Kết quả Cào AI")
                builder.setMessage("Không tìm thấy luồng trực tiếp nào khớp với '$query' đạt chuẩn 3 lớp trong đợt quét này.")
                builder.setPositiveButton("Đã hiểu", null as DialogInterface.OnClickListener?)
                host.showDialog(builder.create())
            }
        } catch (e: CancellationException) {
            // Cancelled: only the progress dialog is closed, and the cancellation goes on
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
            // Rethrown so the coroutine ends as cancelled rather than completing normally after
            // the cleanup.
            throw e
        } catch (e: Throwable) {
            // Other failures get the full cleanup, a settings refresh and a channel reload, then a
            // toast with the exception message.
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
            host.refreshSettingsUi()
            mainActivity.reloadChannels()
            host.postToast("Lỗi Cào AI: ${e.message}")
        }
    }
}

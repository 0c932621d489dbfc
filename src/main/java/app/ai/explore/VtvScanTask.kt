/*
 * Builds a playlist with no query or cap and passes the shared skip ref through SkipRequestedFlag,
 * then shows the outcome. PlaylistBuilder runs on the IO dispatcher. Afterwards the steps match
 * KeywordCrawlTask: close the host's progress dialog, refresh settings and reload channels. It
 * then either updates the floating pill in background mode or shows a result dialog. run has no
 * handlers, so an exception or cancellation from the builder leaves run before any dialog cleanup.
 */
package app.ai.explore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import android.content.DialogInterface
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.playlist.PlaylistBuilder
import com.melsano.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VtvScanTask(
    private val host: SettingsController,
    private val skipRequested: Ref.BooleanRef,
    private val stageView: TextView,
    private val progressBar: ProgressBar,
    private val detailView: TextView,
    private val dialog: AlertDialog
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /** The form Java launches; the launch supplies the continuation. */
    constructor(
        host: SettingsController, skipRequested: Ref.BooleanRef, stageView: TextView, progressBar: ProgressBar,
        detailView: TextView, dialog: AlertDialog, completion: Continuation<*>?
    ) : this(host, skipRequested, stageView, progressBar, detailView, dialog)

    /**
     * The scope goes unused, and run starts on the caller's thread with the supplied continuation.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (suspend { run() }).startCoroutineUninterceptedOrReturn(completion)

    suspend fun run() {
        val hostActivity = host.getActivity()
        val activity = host.getActivity()
        val results = withContext(Dispatchers.IO) {
            val scanner = PlaylistBuilder(
                hostActivity,
                ProgressCallback(host, stageView, progressBar, detailView, dialog, 1),
                SkipRequestedFlag(skipRequested, 1)
            )
            scanner.run()
        }
        // If the activity is finishing or destroyed, the method ends here with the progress dialog
        // still open.
        if (activity.isFinishing) return
        if (activity.isDestroyed) return
        host.dismissDialog(host.getCurrentDialog())
        host.setCurrentDialog(null)
        host.refreshSettingsUi()
        host.getActivity().reloadChannels()
        // In background mode the result count goes to the floating pill on the UI thread, the flag
        // is reset, and no dialog appears.
        if (host.isBackgroundMode()) {
            val count = results.size
            val job = FloatingPillUpdate(host, count, 100)
            activity.runOnUiThread(job)
            host.setBackgroundMode(false)
            return
        }
        host.getFloatingPill()?.visibility = android.view.View.GONE
        if (results.isNotEmpty()) {
            // One line per result, formatted through logDetailFormatter.
            val summary = results.joinToString("\n", transform = OverlayFormatter.logDetailFormatter)
            val builder = AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("✅ Hoàn tất Quét AI 3 Lớp!")
            builder.setMessage("Đã tìm thấy và xác thực ${results.size} luồng VTV chất lượng cao.\n\nDanh sách kênh đã lưu vào bộ nhớ 7 ngày và tự động liên kết nguồn dự phòng:\n\n$summary")
            // A null listener lets the button only close the dialog.
            builder.setPositiveButton("Đồng ý", null as DialogInterface.OnClickListener?)
            host.showDialog(builder.create())
        } else {
            val builder = AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("ℹ️ Kết quả Quét AI")
            builder.setMessage("Không tìm thấy thêm luồng VTV mới đạt chuẩn 3 lớp trong đợt quét này.")
            builder.setPositiveButton("Đã hiểu", null as DialogInterface.OnClickListener?)
            host.showDialog(builder.create())
        }
    }
}

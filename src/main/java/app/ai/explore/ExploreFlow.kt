/*
 * Runs an AI agent session for one query on the IO dispatcher while a child ticker shows the
 * elapsed time, then reports the outcome. As a Function2 of scope and continuation, an instance
 * can be passed straight to a coroutine launch, and invoke starts run. After the session, run
 * cancels the ticker, closes the host's progress dialog and reloads channels. The host's
 * background-mode flag then picks between a floating pill update and a result dialog.
 */
package app.ai.explore

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import android.content.DialogInterface
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.agent.AgentSessionCoroutine
import app.agent.StreamCandidate
import app.concurrent.ApkInstallHandler
import app.storage.IptvStorageManager
import com.melsano.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayDeque

internal class ExploreFlow(
    private val storage: IptvStorageManager,
    private val query: String,
    private val host: SettingsController,
    private val startTime: Long,
    private val timerView: TextView,
    private val playNowButton: Button,
    private val logLines: ArrayDeque<String>,
    private val logView: TextView,
    private val logScroll: ScrollView,
    private val titleView: TextView,
    private val progressBar: ProgressBar,
    private val statusView: TextView,
    private val stepProgressBar: ProgressBar
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {
    /**
     * Java launches the flow as a coroutine block; the trailing continuation of that form is
     * supplied by the launch itself.
     */
    constructor(
        storage: IptvStorageManager, query: String, host: SettingsController, startTime: Long, timerView: TextView,
        playNowButton: Button, logLines: ArrayDeque<String>, logView: TextView, logScroll: ScrollView, titleView: TextView,
        progressBar: ProgressBar, statusView: TextView, stepProgressBar: ProgressBar, completion: Continuation<*>?
    ) : this(storage, query, host, startTime, timerView, playNowButton, logLines, logView, logScroll, titleView, progressBar, statusView, stepProgressBar)

    /**
     * Wraps run in a suspend lambda and starts it on the caller's thread without dispatcher
     * interception. The result is COROUTINE_SUSPENDED when run suspends, and Unit otherwise.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (suspend { scope.run() }).startCoroutineUninterceptedOrReturn(completion)

    /**
     * Runs the storage on the IO dispatcher while a ticker updates the elapsed time, then reports
     * the outcome in a dialog.
     */
    suspend fun CoroutineScope.run() {
        val activity = host.getActivity()
        // The ticker is a child of this scope, so it keeps looping until it is cancelled. Every
        // exit path below cancels it before touching the UI.
        val timerJob = launch { ElapsedTicker(startTime, host, timerView).tick() }
        try {
            val results = withContext(Dispatchers.IO) {
                val propertyFinder = AgentSessionCoroutine(
                    storage,
                    query,
                    LogListener(host, logLines, logView, logScroll),
                    ProgressCallback(host, titleView, progressBar, statusView, stepProgressBar, 2),
                    ApkInstallHandler(host, 1, playNowButton).let { found -> { c: StreamCandidate -> found.invoke(c) } }
                )
                propertyFinder()
            }
            timerJob.cancel()
            // If the activity is finishing or destroyed, the method ends here and leaves the
            // progress dialog and the rest of the UI untouched.
            if (activity.isFinishing) return
            if (activity.isDestroyed) return
            // Dismisses the dialog the host holds as current before clearing that record, because
            // dismissDialog is given the current one.
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
            host.refreshSettingsUi()
            activity.reloadChannels()
            // In background mode no dialog is shown. The channel count goes to the floating pill
            // on the UI thread, and the flag is reset for the next run.
            if (host.isBackgroundMode()) {
                val count = results.channels.size
                val job = FloatingPillUpdate(host, count, 100)
                activity.runOnUiThread(job)
                host.setBackgroundMode(false)
                return
            }
            host.getFloatingPill()?.visibility = android.view.View.GONE
            val channels = results.channels
            // The success dialog needs saved to be true and at least one channel. Saved with 0
            // channels, or 3 channels that were not saved, both get the not-found dialog.
            if (results.saved && channels.isNotEmpty()) {
                // One line per channel, each formatted by statsFormatter and joined with newlines.
                val summary = channels.joinToString("\n", transform = OverlayFormatter.statsFormatter)
                val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("🛡️ Hoàn tất Khám Phá Tác Tử AI!")
                builder.setMessage("Đã lưu ${channels.size} kênh chất lượng cao vào danh sách vĩnh viễn:\n\n$summary")
                builder.setPositiveButton("Xem ngay", AiSettingsDialogClick(host, 11))
                host.showDialog(builder.create())
            } else {
                val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert).setTitle("ℹ️ Kết quả Tác tử AI")
                builder.setMessage("Tác tử AI không tìm thấy luồng trực tiếp hợp lệ nào cho '$query'.")
                // A null listener leaves the button to simply close the dialog.
                builder.setPositiveButton("Đã hiểu", null as DialogInterface.OnClickListener?)
                host.showDialog(builder.create())
            }
        } catch (e: CancellationException) {
            // Cancelled: only close the progress dialog, the UI is not refreshed
            timerJob.cancel()
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
        } catch (e: Throwable) {
            // Any other failure gets the cancellation cleanup plus a settings refresh and a
            // channel reload, then a toast of the message. The message prints as null when the
            // exception has none.
            timerJob.cancel()
            host.dismissDialog(host.getCurrentDialog())
            host.setCurrentDialog(null)
            host.refreshSettingsUi()
            activity.reloadChannels()
            host.postToast("Lỗi Tác tử AI: ${e.message}")
        }
    }
}

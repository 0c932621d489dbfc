package app.ai.explore

import androidx.appcompat.app.AlertDialog
import app.update.SourceEntry

/**
 * Progress of the check of one custom source: shows "checked / total" in the check dialog, on
 * the UI thread.
 */
class CheckProgress(
    private val controller: SettingsController,
    private val dialog: AlertDialog,
    private val source: SourceEntry
) : (Int, Int) -> Unit {

    override fun invoke(checked: Int, total: Int) {
        controller.activity.runOnUiThread(CheckProgressRunnable(controller, dialog, source, checked, total))
    }
}

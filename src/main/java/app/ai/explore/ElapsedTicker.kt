/*
 * Repeats every 100 ms until its coroutine is cancelled, posting the seconds since startTime as a
 * fraction (2500 ms gives 2.5) to the UI thread for elapsedView.
 */
package app.ai.explore

import android.widget.TextView
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ElapsedTicker(
    private val startTime: Long,
    private val host: SettingsController,
    private val elapsedView: TextView
) {
    suspend fun tick() {
        while (currentCoroutineContext().isActive) {
            val elapsed = (System.currentTimeMillis() - startTime) / 1000.0
            host.getActivity().runOnUiThread(ElapsedTimeUpdater(host, elapsedView, elapsed))
            delay(100L)
        }
    }
}

/*
 * Checks for an app update at most once per day unless forced. Remote info is fetched on the IO
 * dispatcher, and a prompt is posted when the remote version is newer. The up-to-date, failed and
 * network-error outcomes are posted only for forced checks.
 */
package app.update

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateCheckTask(
    private val helper: AppUpdateHelper,
    private val force: Boolean
) {
    suspend operator fun invoke() {
        helper.settings.run {
            // The date key uses the device's default time zone. A match with the stored key means
            // a fetch already returned data today.
            val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
            val lastCheck = prefs.getString("last_update_check_date", "")
            if (!force && today == lastCheck) return
            
            try {
                val remote = withContext(Dispatchers.IO) { helper.fetchUpdateInfo() }
                if (remote != null) {
                    val (remoteVersionName, changelog, downloadUrl, sha256) = remote
                    // The date is saved only when info was fetched, so a null result or an
                    // exception leaves another try open the same day.
                    prefs.edit().putString("last_update_check_date", today).apply()
                    if (helper.isNewerVersion(remoteVersionName)) {
                        helper.post(UpdatePromptAction(helper, remoteVersionName, changelog, downloadUrl, sha256, 0))
                    } else if (force) {
                        helper.post(CallbackAction.UPDATE_LATEST)
                    }
                } else if (force) {
                    helper.post(CallbackAction.UPDATE_CHECK_FAILED)
                }
            } catch (e: Exception) {
                android.util.Log.e("AppUpdateHelper", "Lỗi kiểm tra cập nhật: ${e.message}", e)
                if (force) helper.post(CallbackAction.UPDATE_NETWORK_ERROR)
            }
        }
    }
}

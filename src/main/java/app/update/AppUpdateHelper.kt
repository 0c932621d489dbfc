package app.update

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.playlist.PlaylistSources
import com.melsano.app.R
import java.io.File
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app update: checks the update manifest, prompts with the changelog, downloads the APK
 * through the mirrors (MirrorApkDownloader, ApkDownloader), checks package, version and SHA-256,
 * then hands the file to the installer (ApkInstallHandler, FileProvider).
 *
 * The manifest is read from the built-in address [MANIFEST_URL] (a placeholder host: the real
 * address is not known). It is a JSON object with `versionName`, `changelog`, `apkUrl` and `sha256`.
 */
class AppUpdateHelper(activity: Activity, store: SourceStore) {
    /** The settings store; UpdateCheckTask reads `prefs` through it. */
    @JvmField val settings: SourceStore = store

    /**
     * Held weakly, so the helper and its scope do not keep a closed activity alive.
     */
    @JvmField val activityRef: WeakReference<Activity> = WeakReference(activity)

    /** Cancelled by MainActivity.onDestroy. */
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The update prompt or the download progress dialog on screen, if any. */
    @JvmField var activeDialog: AlertDialog? = null

    /**
     * The application context outlives the activity and is only used for package info.
     */
    private val context: Context = activity.applicationContext

    /**
     * Runs [action] on the UI thread with the host activity, if it is still alive; otherwise the
     * action is dropped.
     */
    fun post(action: (Activity) -> Any?) {
        val activity = activityRef.get() ?: return
        // Checked again on the UI thread: the activity can finish between the post and the run.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                action(activity)
            }
        }
    }

    /** Starts the update check: at most once a day, or now when [force] (the settings button). */
    fun checkForUpdates(force: Boolean): Job = scope.launch { UpdateCheckTask(this@AppUpdateHelper, force)() }

    /**
     * The quiet check made each time the settings open: no daily limit and no toast, only the
     * prompt when a newer version is found.
     */
    fun checkInBackground(): Job = scope.launch {
        try {
            // Network on IO, then back on Main (the scope's dispatcher) for the prompt.
            val info = withContext(Dispatchers.IO) { fetchUpdateInfo() }
            if (info != null && isNewerVersion(info.remoteVersion)) {
                post(UpdatePromptAction(this@AppUpdateHelper, info.remoteVersion, info.changelog, info.apkUrl, info.sha256, 0))
            }
        } catch (e: CancellationException) {
            // Rethrown so cancelling the scope ends the coroutine instead of logging it as a
            // failure.
            throw e
        } catch (e: Exception) {
            // Other failures, such as no network or a bad manifest, are only logged, with no
            // message on screen.
            Log.w("AppUpdateHelper", "Lỗi kiểm tra cập nhật ngầm khi mở Cài đặt: ${e.message}")
        }
    }

    /**
     * Reads the update manifest. Blocking; called on Dispatchers.IO. Null when it cannot be read
     * or has no version.
     */
    fun fetchUpdateInfo(): UpdateInfo? {
        // openConnection does not connect. The timeouts set next still apply to the request that
        // responseCode starts.
        val connection = URL(MANIFEST_URL).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV; MelsaNo/OTA)")
            connection.setRequestProperty("Accept", "application/json")
            // Any status but 200 gives null.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("AppUpdateHelper", "Update manifest HTTP ${connection.responseCode}")
                return null
            }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // A malformed body throws JSONException to the caller. checkInBackground logs it.
            val json = JSONObject(body)
            // "version" and "url" are used when "versionName" and "apkUrl" are absent.
            val version = json.optString("versionName", json.optString("version", "")).trim()
            val apkUrl = json.optString("apkUrl", json.optString("url", "")).trim()
            // Version and APK address are required. An empty changelog or sha256 is passed on as
            // it is.
            if (version.isEmpty() || apkUrl.isEmpty()) return null
            return UpdateInfo(version, json.optString("changelog", ""), apkUrl, json.optString("sha256", "").trim())
        } finally {
            // In finally, so the connection also closes on the early returns and on exceptions.
            connection.disconnect()
        }
    }

    /** The installed version name, e.g. "6.0.0". */
    fun installedVersion(): String = try {
        // Both a null versionName and a failed lookup fall back to DEFAULT_VERSION.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: DEFAULT_VERSION
    } catch (e: Exception) {
        DEFAULT_VERSION
    }

    /** True when the dotted number [remoteVersion] is above the installed version. */
    fun isNewerVersion(remoteVersion: String): Boolean {
        val remote = versionParts(remoteVersion)
        val local = versionParts(installedVersion())
        for (i in 0 until maxOf(remote.size, local.size)) {
            val r = remote.getOrElse(i) { 0 }
            val l = local.getOrElse(i) { 0 }
            // The first differing part decides.
            if (r != l) return r > l
        }
        return false
    }

    /** The prompt for a version found by the background check. */
    fun showUpdateDialog(version: String, apkUrl: String, changelog: String, softForce: Boolean) {
        // No SHA-256 is passed here. The last argument is 1 for softForce, else 0.
        post(UpdatePromptAction(this, version, changelog, apkUrl, "", if (softForce) 1 else 0))
    }

    companion object {
        const val MANIFEST_URL = "https://updates.example/melsano/update.json"
        const val DEFAULT_VERSION = "6.0.0"

        /**
         * Stops at the first part without leading digits. "v6.2.1-beta" gives [6, 2, 1], "1.2rc3"
         * gives [1, 2], and "beta" gives []. A part too big for Int becomes 0.
         */
        private fun versionParts(version: String): List<Int> =
            version.trim().removePrefix("v").removePrefix("V").split('.', '-', '_', ' ')
                .map { part -> part.takeWhile { it.isDigit() } }
                .takeWhile { it.isNotEmpty() }
                .map { it.toIntOrNull() ?: 0 }

        /** Starts the background check (SuspendTask). */
        @JvmStatic
        fun run(helper: AppUpdateHelper): Any {
            // The returned Job is not kept; cancelling goes through scope.
            helper.checkInBackground()
            return Unit
        }

        /**
         * Shows the download progress dialog and downloads the APK from [apkUrl], then from its
         * jsDelivr mirror; the checked file is installed by MirrorApkDownloader.
         */
        @JvmStatic
        fun downloadUpdate(helper: AppUpdateHelper, apkUrl: String, remoteVersion: String, sha256: String) {
            val activity = helper.activityRef.get() ?: return
            if (activity.isFinishing || activity.isDestroyed) return
            val density = activity.resources.displayMetrics.density
            // 20 dp in pixels: density 2.0 gives 40.
            val pad = (20 * density).toInt()
            val status = TextView(activity).apply { text = "Đang chuẩn bị tải bản cập nhật $remoteVersion..." }
            val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                isIndeterminate = true
            }
            val layout = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
                addView(status)
                addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            // The earlier dialog is closed first. runCatching keeps a failing dismiss from
            // stopping the download.
            runCatching { helper.activeDialog?.dismiss() }
            // Not cancelable, so back cannot close it while the download runs.
            val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("Đang tải bản cập nhật $remoteVersion")
                .setView(layout)
                .setCancelable(false)
                .create()
            helper.activeDialog = dialog
            // Set after activeDialog points at this dialog.
            dialog.setOnDismissListener(DialogDismissListener(helper, dialog, 0))
            dialog.show()

            // listOfNotNull drops a null mirror, and distinct drops it when it equals apkUrl. The
            // given address is tried first.
            val mirrors = listOfNotNull(apkUrl, PlaylistSources.toJsdelivrUrl(apkUrl)).distinct()
            // Under the FileProvider paths (res/xml/file_paths.xml): <external files or cache>/updates/.
            val dir = File(activity.getExternalFilesDir(null) ?: activity.cacheDir, "updates")
            // getExternalFilesDir returns null when shared storage is unavailable, hence cacheDir.
            // An existing directory is fine for mkdirs.
            dir.mkdirs()
            val apkFile = File(dir, "MelsaNo-$remoteVersion.apk")
            // A separate .tmp name keeps a partial download apart from the finished file's name.
            val tmpFile = File(dir, "MelsaNo-$remoteVersion.apk.tmp")
            // Runs in the helper's scope, so it stops when that scope is cancelled.
            helper.scope.launch {
                MirrorApkDownloader(mirrors, helper, apkFile, activity, sha256, dialog, status, tmpFile, bar).download()
            }
        }
    }
}

/*
 * Downloads an update APK by trying each mirror URL in turn, checking the result, and then handing
 * it to the installer or reporting failure. download runs the loop on the caller's coroutine and
 * posts status text and outcomes through helper, while each transfer runs on the IO dispatcher.
 * isApkValid is called only after a transfer reports success and the file is larger than 1,000,000
 * bytes. apkFile is shared by every attempt, and rejected files are deleted before the next mirror
 * is tried.
 */
package app.update

import android.app.Activity
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import app.update.AppUpdateHelper
import app.concurrent.ApkInstallHandler
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MirrorApkDownloader(
    private val mirrorUrls: List<String>,
    private val helper: AppUpdateHelper,
    private val apkFile: File,
    private val activity: Activity,
    private val expectedSha256: String,
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val statusView: TextView,
    private val tmpFile: File,
    private val progressBar: ProgressBar
) {
    suspend fun download() {
        var isDownloadedValid = false
        // Mirrors are tried in list order, and the loop stops at the first valid file; an empty
        // list skips the loop and ends in DOWNLOAD_FAILED.
        for ((mirrorIndex, url) in mirrorUrls.withIndex()) {
            helper.post(LoadingTextUpdater(dialog, statusView, mirrorIndex, mirrorUrls))
            
            // Gọi sang ApkDownloader để tải
            val success = withContext(Dispatchers.IO) {
                ApkDownloader(helper, url, apkFile, tmpFile, dialog, progressBar, statusView).download()
            }
            
            // A reported success whose file is 1,000,000 bytes or smaller still counts as a failed
            // mirror, and that file is not deleted here.
            if (success && apkFile.exists() && apkFile.length() > 1000000L) {
                // Xác thực APK vừa tải
                if (isApkValid()) {
                    isDownloadedValid = true
                    break
                } else {
                    Log.w("AppUpdateHelper", "File APK tải từ mirror #$mirrorIndex không hợp lệ hoặc bị hỏng, chuyển mirror tiếp theo...")
                    // Removing the rejected file means the next mirror starts without a stale
                    // apkFile.
                    apkFile.delete()
                }
            } else {
                Log.w("AppUpdateHelper", "Tải từ mirror #$mirrorIndex thất bại ($url), chuyển sang mirror dự phòng...")
            }
        }
        // The dialog is closed whether or not any mirror worked, and any exception thrown by
        // dismiss is swallowed.
        helper.post { runCatching { dialog.dismiss() } }
        
        if (isDownloadedValid) {
            helper.post(ApkInstallHandler(helper, 2, apkFile))
        } else {
            helper.post(CallbackAction.DOWNLOAD_FAILED)
        }
    }

    /**
     * The checks run cheapest first: size, archive parse, package name, version code, then a full
     * hash read. The first mismatch returns false.
     */
    private fun isApkValid(): Boolean {
        if (!apkFile.exists() || apkFile.length() < 1000000L) {
            Log.e("AppUpdateHelper", "File APK không tồn tại hoặc dung lượng quá nhỏ: ${apkFile.length()} bytes")
            return false
        }
        try {
            val pm = activity.packageManager
            val packageInfo = pm.getPackageArchiveInfo(apkFile.absolutePath, 0)
            if (packageInfo == null) {
                Log.e("AppUpdateHelper", "Không thể phân tích cấu trúc Android Package (File hỏng hoặc tải thiếu bytes)!")
                return false
            }
            if (packageInfo.packageName != activity.packageName) {
                Log.e("AppUpdateHelper", "Package Name không khớp! Dự kiến: ${activity.packageName}, Thực tế: ${packageInfo.packageName}")
                return false
            }
            
            val downloadedVersionCode = packageInfo.longVersionCode
            
            Log.i("AppUpdateHelper", "Xác thực APK thành công: ${packageInfo.packageName} v${packageInfo.versionName} (code: $downloadedVersionCode >= local: 67)")
            
            // Chấp nhận phiên bản bằng hoặc mới hơn bản cài đặt
            if (downloadedVersionCode < 67L) {
                // Version codes below the fixed 67 are rejected, so 66 fails here while 67 or
                // higher goes on to the hash check.
                return false
            }
        } catch (e: Exception) {
            Log.e("AppUpdateHelper", "Lỗi kiểm tra PackageArchiveInfo: ${e.message}", e)
            return false
        }
        
        // Có mã SHA-256 thì so khớp; lệch mã thì không cho cài đặt
        if (expectedSha256.isNotBlank()) {
            val digest = MessageDigest.getInstance("SHA-256")
            apkFile.inputStream().use { fis ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                // Reading in 8192-byte chunks keeps memory use flat whatever the APK size.
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            val actualSha256 = digest.digest().joinToString("") { "%02x".format(it) }
            // The digest is lowercase hex, so ignoring case and trimming the expected value lets
            // uppercase or padded hashes match.
            if (!actualSha256.equals(expectedSha256.trim(), ignoreCase = true)) {
                Log.w("AppUpdateHelper", "⚠️ SHA-256 từ CDN không khớp mã băm dự kiến. Bỏ qua file APK này!")
                return false
            }
            Log.i("AppUpdateHelper", "✅ File APK khớp 100% mã băm SHA-256")
        }
        
        return true
    }
}

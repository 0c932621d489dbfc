package app.update

import app.update.AppUpdateHelper
import android.util.Log
import android.widget.ProgressBar
import android.widget.TextView
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Trình tải file APK với khả năng theo dõi tiến trình và xử lý redirect.
 */
class ApkDownloader(
    private val helper: AppUpdateHelper,
    private val url: String,
    private val targetFile: File,
    private val tempFile: File,
    private val dialog: androidx.appcompat.app.AlertDialog,
    private val progressBar: ProgressBar,
    private val statusView: TextView
) {

    /**
     * Bắt đầu tải file APK.
     */
    fun download(): Boolean {
        // Tracks the most recently opened connection, so the final status check and the finally
        // block both act on the last hop.
        var currentUrl = url
        var redirectCount = 0
        var conn: HttpURLConnection? = null

        try {
            // Xử lý redirect thủ công: xử lý tối đa 10 lần
            while (redirectCount < 10) {
                val connection = URL(currentUrl).openConnection() as HttpURLConnection

                // Thiết lập timeout kết nối và đọc dữ liệu
                connection.connectTimeout = 15000
                connection.readTimeout = 45000
                
                // Cho phép HttpURLConnection tự động xử lý redirect, nhưng vẫn cần thiết lập thủ công để xử lý rõ ràng
                connection.instanceFollowRedirects = true

                // Thêm User-Agent
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV; MelsaNo/OTA)")
                connection.setRequestProperty("Accept", "application/vnd.android.package-archive, application/octet-stream, */*")
                connection.setRequestProperty("Connection", "keep-alive")

                // Đảm bảo không bật gzip
                connection.setRequestProperty("Accept-Encoding", "identity")

                conn = connection
                val responseCode = connection.responseCode

                // A 3xx response without a Location header reaches the break, and its code then
                // fails the 200/206 check.
                if (responseCode in 300..399) {
                    var newUrl = connection.getHeaderField("Location")
                    if (!newUrl.isNullOrEmpty()) {
                        if (!newUrl.startsWith("http://", ignoreCase = true) && !newUrl.startsWith("https://", ignoreCase = true)) {
                            newUrl = URL(URL(currentUrl), newUrl).toString()
                        }
                        // A redirect from https to plain http is not followed: the download stops here as failed
                        if (currentUrl.startsWith("https://", ignoreCase = true) && !newUrl.startsWith("https://", ignoreCase = true)) break
                        currentUrl = newUrl
                        connection.disconnect()
                        redirectCount++
                        continue
                    }
                }

                break
            }

            // Kiểm tra cuối cùng sau khi xử lý redirect
            val finalResponseCode = conn?.responseCode ?: -1
            // A 206 response is accepted as well. The temp file is still emptied below, so writing
            // always starts at byte zero.
            if (finalResponseCode == HttpURLConnection.HTTP_OK || finalResponseCode == HttpURLConnection.HTTP_PARTIAL) {
                // This is -1 when the server sends no length, and it is passed to the updater as
                // is.
                val totalSize = conn?.contentLengthLong ?: -1L
                var downloaded = 0L

                // Luôn xóa tệp tạm (TEMP file) trước khi bắt đầu
                if (tempFile.exists()) {
                    tempFile.delete()
                }

                conn?.inputStream?.let { inputStream ->
                    val bufferedInput = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream, 65536)
                    
                    bufferedInput.use { input ->
                        // Ghi vào tệp tạm (TEMP file) trước
                        FileOutputStream(tempFile).buffered(65536).use { output ->
                            val buffer = ByteArray(65536) // 64KB buffer
                            var bytesRead: Int
                            var lastUiUpdate = 0L
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                output.write(buffer, 0, bytesRead)
                                downloaded += bytesRead
                                
                                val now = System.currentTimeMillis()
                                // Progress is posted at most about ten times a second, so the read
                                // loop does not flood the UI thread.
                                if (now - lastUiUpdate > 100) {
                                    helper.post(
                                        DownloadProgressUpdater(dialog, totalSize, progressBar, downloaded, statusView)
                                    )
                                    lastUiUpdate = now
                                }
                            }
                            output.flush()
                        }
                    }
                }
                
                // Cập nhật tiến độ lần cuối
                helper.post(
                    DownloadProgressUpdater(dialog, totalSize, progressBar, downloaded, statusView)
                )
                
                // renameTo may not replace an existing file, and copyTo throws if the target
                // exists, so the old file is removed first.
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                
                // Đổi tên tệp tạm; nếu không được thì sao chép rồi xóa
                if (!tempFile.renameTo(targetFile)) {
                    tempFile.copyTo(targetFile)
                    tempFile.delete()
                }
                
                // Only a file larger than 1,000,000 bytes counts as success. A smaller file is
                // still left at targetFile.
                return targetFile.exists() && targetFile.length() > 1000000 // Tối thiểu > 1MB
            }
            
            Log.e("AppUpdateHelper", "Tải APK lỗi, mã phản hồi: $finalResponseCode từ URL: $currentUrl")
            return false

        } catch (e: Exception) {
            // Only the temp file is removed here. targetFile is left as it was.
            Log.e("AppUpdateHelper", "Lỗi khi tải file APK từ $url: ${e.message}", e)
            if (tempFile.exists()) {
                tempFile.delete()
            }
            return false
        } finally {
            try {
                // A failure while disconnecting is ignored, so it cannot replace the value already
                // being returned.
                conn?.disconnect()
            } catch (e: Exception) {
            }
        }
    }
}

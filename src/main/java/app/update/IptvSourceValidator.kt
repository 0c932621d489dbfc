package app.update

import android.util.Log
import app.http.HostSafety
import app.playlist.PlaylistParser
import app.playlist.PlaylistSources
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Stateless probe for IPTV playlist URLs: validate performs a manual, host-checked HTTP fetch and
 * parse, and resolveSource only downloads text, falling back to a mirror.
 */
object IptvSourceValidator {

    private const val TAG = "IptvSourceValidator"

    // ─── Validate một nguồn IPTV (có follow HTTP redirects) ──────
    suspend fun validate(inputUrl: String): ProbeResult {
        // An empty normalized string is the only input rejected here before any network access;
        // the failure result echoes that empty URL.
        val normalizedUrl = HttpUtils.normalizeUrl(inputUrl)
        if (normalizedUrl.isEmpty()) {
            return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                "Vui lòng nhập đường dẫn IPTV!")
        }
        if (!HostSafety.isPublicUrl(normalizedUrl)) {
            return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                "URL không an toàn hoặc vi phạm bảo mật (SSRF Blocked)!")
        }

        var currentUrl = normalizedUrl
        var redirectCount = 0
        // Allows the first request plus five redirect hops, so at most six connections are opened
        // per call.
        val maxRedirects = 5

        // The counter is checked before each request, so a sixth redirect increments it to 6, ends
        // the loop and falls through to the redirect-loop failure at the bottom.
        while (redirectCount <= maxRedirects) {
            var conn: HttpURLConnection? = null
            try {
                conn = URL(currentUrl).openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 12000
                // Redirects are followed by hand so that every hop's target passes the same
                // HostSafety check as the starting URL before it is requested.
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36 MelsaNo/4.2")
                conn.setRequestProperty("Accept", "*/*")
                conn.setRequestProperty("Accept-Encoding", "gzip")
                conn.setRequestProperty("Connection", "close")

                val responseCode = conn.responseCode

                // A 3xx response without a Location header is not followed; it falls through to
                // the status check below and is reported by the generic else branch, for example
                // "HTTP: 302".
                if (responseCode in 300..399) {
                    val location = conn.getHeaderField("Location")
                    if (!location.isNullOrEmpty()) {
                        val fullUrl = if (location.startsWith("http://") || location.startsWith("https://")) {
                            location
                        } else {
                            URL(URL(currentUrl), location).toString()
                        }
                        if (HostSafety.isPublicUrl(fullUrl)) {
                            currentUrl = fullUrl
                            redirectCount++
                            continue
                        } else {
                            // The failure reports the URL that issued the redirect, not the
                            // rejected target.
                            return ProbeResult(false, 0, "", "", emptyList(), "", currentUrl,
                                "Chuyển hướng đến địa chỉ IP nội bộ hoặc không an toàn (SSRF Blocked)!")
                        }
                    }
                }

                // Only 200 and 206 count as success; any other code, including an unfollowed 3xx,
                // ends the probe here.
                if (responseCode != 200 && responseCode != 206) {
                    val errMsg = when (responseCode) {
                        401 -> "Yêu cầu xác thực bản quyền (Lỗi 401 - Cần đăng nhập/Token)."
                        403 -> "Bị từ chối truy cập (Lỗi 403 - Máy chủ chặn hoặc yêu cầu tài khoản)."
                        404 -> "Không tìm thấy nội dung (Lỗi 404 - Link hỏng hoặc file đã bị xóa)."
                        500, 502, 503, 504 -> "Máy chủ IPTV đang bị lỗi hoặc quá tải (Lỗi $responseCode)."
                        else -> "Máy chủ phản hồi mã lỗi HTTP: $responseCode."
                    }
                    return ProbeResult(false, 0, "", "", emptyList(), "", currentUrl, errMsg)
                }

                // Đọc toàn bộ stream, tối đa khoảng 2MB
                val input = conn.inputStream ?: throw IllegalStateException("Không thể đọc luồng dữ liệu!")
                // The size check runs after each write, so the buffer can end up to one read chunk
                // past the cap, for example 2,097,152 + 8,192 bytes, and the parser then gets a
                // truncated body.
                val maxBytes = 2 * 1024 * 1024
                val buffer = ByteArrayOutputStream()
                val readBuffer = ByteArray(8192)
                var bytesRead = 0
                var totalBytes = 0
                input.use { ins ->
                    while (ins.read(readBuffer).also { bytesRead = it } != -1) {
                        buffer.write(readBuffer, 0, bytesRead)
                        totalBytes += bytesRead
                        if (totalBytes > maxBytes) break
                    }
                }
                conn.disconnect()
                val bytes = buffer.toByteArray()

                // An empty body fails here, before the parser is called.
                if (bytes.isEmpty()) {
                    return ProbeResult(false, 0, "", "", emptyList(), "", currentUrl,
                        "Máy chủ phản hồi file rỗng (0 bytes)!")
                }

                val playlist = PlaylistParser.parsePlaylistBytes(bytes, currentUrl)
                val channels = playlist.channels

                // A parse failure still returns the detected playlist type and raw text, and falls
                // back to a fixed message when the parser gives no error text.
                if (!playlist.isSuccess || channels.isEmpty()) {
                    val errMsg = playlist.errorMessage ?: "Không tìm thấy danh sách kênh hợp lệ trong file!"
                    return ProbeResult(false, 0, playlist.playlistType, "", emptyList(), playlist.rawText, currentUrl, errMsg)
                }

                val playlistName = playlist.playlistName
                // A blank or missing playlist name is replaced by a name derived from the final
                // URL after redirects.
                val resName = if (!playlistName.isNullOrBlank()) playlistName
                              else PlaylistParser.deriveChannelName(currentUrl)
                // The success constructor takes the channel count and list directly, with the URL
                // of the last hop actually read.
                return ProbeResult(channels.size, playlist.playlistType, resName, channels, playlist.rawText, currentUrl)

            } catch (e: UnknownHostException) {
                Log.w(TAG, "Lỗi DNS: ${e.message}")
                // The exception handlers all report normalizedUrl, so after redirects the returned
                // URL is the starting one rather than the hop that failed.
                return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                    "Không thể phân giải tên miền (Lỗi kết nối mạng hoặc sai địa chỉ máy chủ)!")
            } catch (e: SocketTimeoutException) {
                Log.w(TAG, "Lỗi Timeout: ${e.message}")
                return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                    "Kết nối máy chủ bị quá thời gian chờ (Timeout quá 10 giây). Vui lòng thử lại sau!")
            } catch (e: SSLException) {
                Log.w(TAG, "Lỗi SSL: ${e.message}")
                return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                    "Lỗi bảo mật chứng chỉ SSL của máy chủ IPTV!")
            } catch (e: Exception) {
                Log.e(TAG, "Lỗi không xác định: ${e.message}", e)
                return ProbeResult(false, 0, "", "", emptyList(), "", normalizedUrl,
                    "Không thể kết nối đến nguồn IPTV: ${e.localizedMessage ?: e.message}")
            } finally {
                // Runs on every exit from the try, including continue after a redirect, so each
                // hop's connection is released before the next one opens.
                HttpUtils.closeQuietly(conn)
            }
        }

        // Reached only when the redirect limit is exhausted.
        return ProbeResult(false, 0, "", "", emptyList(), "", currentUrl,
            "Đường dẫn chuyển hướng quá nhiều lần (Vòng lặp redirect)!")
    }

    // Thử tải trực tiếp trước, sau đó thử qua URL mirror; lỗi bất kỳ đều trả về null
    suspend fun resolveSource(rawUrl: String): String? {
        try {
            val direct = PlaylistSources.downloadText(rawUrl)
            // A blank download counts as a failure and moves on to the mirror attempt.
            if (direct != null && !direct.isBlank()) {
                return direct
            }
            val mirrorUrl = PlaylistSources.toJsdelivrUrl(rawUrl)
            // The mirror is tried only when toJsdelivrUrl produces a URL for this input; otherwise
            // the method ends with null.
            if (mirrorUrl != null) {
                val mirrored = PlaylistSources.downloadText(mirrorUrl)
                if (mirrored != null && !mirrored.isBlank()) {
                    return mirrored
                }
            }
        } catch (e: Throwable) {
        }
        // Any Throwable from either download is swallowed without logging, so callers cannot tell
        // a network error from empty content.
        return null
    }
}

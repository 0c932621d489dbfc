/*
 * Checks whether a stream URL answers like a playable stream, in one of two modes chosen by the
 * constructor's mode and dispatched by probe. The quick path makes its own HttpURLConnection
 * requests, follows up to four redirects by hand, passes every target through
 * HostSafety.isPublicUrl, and reads the first bytes to tell a stream from an HTML error page,
 * giving a ChannelHealth. The deep path uses PlaylistHttp to fetch the URL and tells MPEG-TS from
 * HLS. For HLS it reads stream attributes from the playlist, follows the first variant and fetches
 * the first media segment, giving a StreamProbeResult. Both paths turn request failures into
 * result objects with a reason text and report latency counted from their own start.
 */
package app.update

import app.playlist.PlaylistHttp
import app.playlist.StreamProbeResult
import app.http.HostSafety
import app.playlist.PlaylistSources
import app.update.records.ChannelHealth
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds no mutable state, so each call to probe runs a fresh check on url and one instance can be
 * probed more than once.
 */
class StreamProbe(
    val url: String,       // Trạm/Link cần kiểm tra
    val sourceName: String, // Tên trạm để ghi chú tùy chỉnh
    val mode: Int          // Chế độ kiểm tra: 0 là kiểm tra nhanh đơn tầng, còn lại là scan 3-HOP chuyên sâu
) {
    companion object {
        private const val MODE_DIRECT_URL = 0  // Kiểm tra nhanh đơn tầng
    }

    // Trả về ChannelHealth ở chế độ đơn tầng, StreamProbeResult ở chế độ 3-Hop
    suspend fun probe(): Any = when (mode) {
        // The return type is Any, so callers must cast by the mode they passed: 0 yields
        // ChannelHealth, and every other value, negatives included, yields StreamProbeResult.
        MODE_DIRECT_URL -> probeDirectUrl()
        else -> probeThreeHop()
    }

    /**
     * Thẩm định link đơn tầng, đổi tham số Range nội dung =0-1023, đọc nhanh 512 byte đầu tiên
     */
    private suspend fun probeDirectUrl(): ChannelHealth {
        // Trimming first means leading spaces do not fail the scheme check below, and the trimmed
        // string is the url reported in every result of this path.
        val streamUrl = url.trim()
        if (streamUrl.isEmpty() || (!streamUrl.startsWith("http://", ignoreCase = true) && !streamUrl.startsWith("https://", ignoreCase = true))) {
            return ChannelHealth(
                channelName = sourceName,
                url = streamUrl,
                isAlive = false,
                responseTimeMs = 0L,
                errorReason = "URL không hợp lệ hoặc rỗng"
            )
        }

        // Only the starting URL is checked here; each redirect target gets the same check inside
        // the loop before it is requested.
        if (!HostSafety.isPublicUrl(streamUrl)) {
            return ChannelHealth(
                channelName = sourceName,
                url = streamUrl,
                isAlive = false,
                responseTimeMs = 0L,
                errorReason = "URL không an toàn hoặc vi phạm chính sách Zero-Trust (SSRF Blocked)"
            )
        }

        // The 2500 ms applies separately to connecting and to reading on every request, so a chain
        // of redirects can take longer than this in total.
        val timeout = 2500
        val startTime = System.currentTimeMillis()
        var currentUrl = streamUrl
        var redirectCount = 0
        val maxRedirects = 4

        // Each pass makes one request; a followed redirect continues the loop with a new
        // currentUrl, and every other outcome returns.
        while (true) {
            var connection: HttpURLConnection? = null
            try {
                // Checked before each request: after four followed redirects the count is 4 and
                // this returns, so the target of the fourth redirect is never requested and at
                // most four requests go out.
                if (redirectCount >= maxRedirects) {
                    return ChannelHealth(
                        channelName = sourceName,
                        url = streamUrl,
                        isAlive = false,
                        responseTimeMs = System.currentTimeMillis() - startTime,
                        errorReason = "Chuyển hướng (Redirect) quá $maxRedirects lần"
                    )
                }

                val urlObj = URL(currentUrl)
                connection = urlObj.openConnection() as HttpURLConnection

                connection.connectTimeout = timeout
                connection.readTimeout = timeout
                // Automatic following is off, so each Location can be checked with HostSafety
                // before any request is sent to it.
                connection.instanceFollowRedirects = false
                connection.requestMethod = "GET"

                // Giả lập trình duyệt thật
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36 MelsaNo/5.8")
                // A server that honours this 1 KB range answers 206, and one that ignores it
                // answers 200; both count as success below.
                connection.setRequestProperty("Range", "bytes=0-1023")
                connection.setRequestProperty("Accept", "*/*")
                connection.setRequestProperty("Connection", "close")

                // Reading responseCode sends the request and waits for the status, so connect
                // timeouts, DNS failures and TLS errors surface here and land in the catch blocks
                // below.
                val responseCode = connection.responseCode

                // Xử lý điều hướng HTTP 3xx, kiểm tra lại an toàn cho URL đích
                if (responseCode in 300..399) {
                    // A 3xx without a Location header does not loop; it falls through to the
                    // non-200/206 branch and is reported with its actual code.
                    val location = connection.getHeaderField("Location")
                    if (!location.isNullOrEmpty()) {
                        currentUrl = if (location.startsWith("http://") || location.startsWith("https://")) {
                            location
                        } else {
                            // A relative Location is resolved against the URL that produced the
                            // redirect, so "/b.ts" keeps that URL's scheme and host and replaces
                            // its path.
                            URL(URL(currentUrl), location).toString()
                        }

                        // The resolved target is rejected before it is requested, and the reported
                        // url stays the original streamUrl rather than the redirect target.
                        if (!HostSafety.isPublicUrl(currentUrl)) {
                            return ChannelHealth(
                                channelName = sourceName,
                                url = streamUrl,
                                isAlive = false,
                                responseTimeMs = System.currentTimeMillis() - startTime,
                                errorReason = "Chuyển hướng đến URL không an toàn (SSRF Blocked)"
                            )
                        }
                        // The finally block also runs on continue, so this hop's connection is
                        // disconnected before the next URL is opened.
                        redirectCount++
                        continue
                    }
                }

                // Taken after the status arrives and before the body read, so this latency covers
                // every hop up to the final response but not the byte read.
                val finalLatency = System.currentTimeMillis() - startTime

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // A single read returns whatever is available, possibly fewer than 512 bytes;
                    // an empty body gives empty text with readOk true and is later reported alive.
                    val (textContent, readOk) = try {
                        connection.inputStream.use { stream ->
                            val buffer = ByteArray(512)
                            val read = stream.read(buffer)
                            val text = if (read > 0) {
                                // Decoding as UTF-8 does not throw on binary data; invalid bytes
                                // become replacement characters, which is enough for the HTML
                                // marker search.
                                String(buffer, 0, read, kotlin.text.Charsets.UTF_8)
                            } else {
                                ""
                            }
                            text to true
                        }
                    } catch (e: Exception) {
                        // Ném lại lỗi huỷ Coroutine và lỗi hết thời gian chờ cho các khối catch bên ngoài
                        if (e is kotlinx.coroutines.CancellationException || e is java.net.SocketTimeoutException) throw e
                        "" to false
                    }

                    // Read errors other than timeout and cancellation end here as a dead channel;
                    // a timeout during the read is rethrown and reported by the outer handler as a
                    // connection timeout instead.
                    if (!readOk) {
                        return ChannelHealth(
                            channelName = sourceName,
                            url = streamUrl,
                            isAlive = false,
                            responseTimeMs = finalLatency,
                            errorReason = "Không thể đọc dữ liệu luồng phát"
                        )
                    }

                    // Only the bytes read are searched, so an HTML marker beyond them goes unseen;
                    // binary TS data or text starting with "#EXTM3U" holds neither marker and is
                    // reported alive.
                    val isHtml = textContent.contains("<html", ignoreCase = true) || textContent.contains("<!DOCTYPE html", ignoreCase = true)

                    return if (isHtml) {
                        ChannelHealth(
                            channelName = sourceName,
                            url = streamUrl,
                            isAlive = false,
                            responseTimeMs = finalLatency,
                            errorReason = "Máy chủ trả về trang lỗi HTML"
                        )
                    } else {
                        ChannelHealth(
                            channelName = sourceName,
                            url = streamUrl,
                            isAlive = true,
                            responseTimeMs = finalLatency,
                            errorReason = null
                        )
                    }
                } else {
                    // Any status other than 200 and 206, including 204, 4xx and 5xx, is a failure
                    // carrying the numeric code.
                    return ChannelHealth(
                        channelName = sourceName,
                        url = streamUrl,
                        isAlive = false,
                        responseTimeMs = finalLatency,
                        errorReason = "Mã phản hồi HTTP $responseCode"
                    )
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // LUÔN ném nguyên vẹn CancellationException để tránh bắt lỗi nuốt mất tín hiệu huỷ của Coroutine
                throw e
            } catch (e: java.net.SocketTimeoutException) {
                // Covers both connect and read timeouts from any hop, and the elapsed time
                // includes every hop made so far.
                return ChannelHealth(
                    channelName = sourceName,
                    url = streamUrl,
                    isAlive = false,
                    responseTimeMs = System.currentTimeMillis() - startTime,
                    errorReason = "Quá thời gian kết nối (>${timeout}ms)"
                )
            } catch (e: java.net.UnknownHostException) {
                return ChannelHealth(
                    channelName = sourceName,
                    url = streamUrl,
                    isAlive = false,
                    responseTimeMs = System.currentTimeMillis() - startTime,
                    errorReason = "Không tìm thấy máy chủ (DNS)"
                )
            } catch (e: javax.net.ssl.SSLException) {
                return ChannelHealth(
                    channelName = sourceName,
                    url = streamUrl,
                    isAlive = false,
                    responseTimeMs = System.currentTimeMillis() - startTime,
                    errorReason = "Lỗi chứng chỉ SSL: ${e.message}"
                )
            } catch (e: Exception) {
                // The specific handlers above must come first; this one also receives
                // MalformedURLException from a bad Location and uses a fixed text when the message
                // is null.
                return ChannelHealth(
                    channelName = sourceName,
                    url = streamUrl,
                    isAlive = false,
                    responseTimeMs = System.currentTimeMillis() - startTime,
                    errorReason = e.localizedMessage ?: "Lỗi kết nối máy chủ"
                )
            } finally {
                // Runs on every exit, including returns and continue, and receives null when the
                // failure came before openConnection.
                PlaylistSources.disconnectQuietly(connection)
            }
        }
    }

    /**
     * Thẩm định chuyên sâu theo 3 bước (3-Hop): URL gốc, playlist con, phân đoạn media
     */
    private suspend fun probeThreeHop(): StreamProbeResult {
        val streamUrl = url.trim()
        val sanitizedUrl = if (!streamUrl.startsWith("http://", ignoreCase = true) &&
            !streamUrl.startsWith("https://", ignoreCase = true)
        ) {
            "http://$streamUrl"
        } else {
            streamUrl
        }

        // One start time serves all hops, so each latency reported below is cumulative from here.
        val startTime = System.currentTimeMillis()
        try {
            // Hop 1: Tải dữ liệu từ URL gốc
            val hop1Response = PlaylistHttp.fetch(sanitizedUrl, rangeHeader = null, maxByteLimit = 65536)
            // Hop 1 sends no Range header and a byte limit of 65536, and everything below inspects
            // only the bytes returned.
            val status = hop1Response.statusCode
            val bytes = hop1Response.bytes
            val hop1Latency = System.currentTimeMillis() - startTime

            // Statuses 200 to 206 count as success, but an empty body also fails, so a 204 with no
            // content is reported as a Hop 1 failure.
            if (status !in 200..206 || bytes.isEmpty()) {
                return StreamProbeResult(
                    channelTarget = sourceName,
                    url = sanitizedUrl,
                    tier1Passed = false,
                    tier2Passed = false,
                    latencyMs = hop1Latency,
                    failureReason = "Hop 1 Thất bại (HTTP $status): ${hop1Response.errorMessage ?: "Không nhận được dữ liệu"}"
                )
            }

            // 2. Phân loại luồng (MPEG-TS hoặc HLS) và kiểm tra tính nguyên vẹn gói tin MPEG-TS (Sync Byte 0x47)
            val isTs = bytes.size >= 188 && bytes[0] == 0x47.toByte()
            // TS is recognised only when the body starts with the sync byte and holds at least 188
            // bytes; a body that starts mid-packet falls through to the HLS checks.
            if (isTs) {
                // Kiểm tra tính trọn vẹn của định dạng gói tin MPEG-TS (Sync Byte 0x47 mỗi 188 bytes)
                var validPackets = 0
                // Offsets run from 0 in steps of 188 while below size minus 188, so the last
                // packet is never checked: 564 bytes gives offsets 0 and 188 only and cannot reach
                // three, while 752 bytes gives 0, 188 and 376.
                for (p in 0 until (bytes.size - 188) step 188) {
                    if (bytes[p] == 0x47.toByte()) {
                        validPackets++
                    }
                }
                val isTsValid = validPackets >= 3
                // A TS hit returns at once with tier 1 passed and fixed attributes (1920x1080,
                // zero bandwidth and frame rate, fixed codec names), none read from the bytes.
                return StreamProbeResult(
                    channelTarget = sourceName,
                    url = sanitizedUrl,
                    tier1Passed = true,
                    tier2Passed = isTsValid,
                    latencyMs = hop1Latency,
                    resolutionWidth = 1920,
                    resolutionHeight = 1080,
                    bandwidth = 0L,
                    frameRate = 0.0f,
                    videoCodec = "MPEG-TS",
                    audioCodec = "AAC/AC3",
                    failureReason = if (!isTsValid) "Gói tin MPEG-TS không đồng bộ Sync Byte 0x47" else null
                )
            }

                // Không phải MPEG-TS, kiểm tra xem có phải là HLS/m3u8 hợp lệ không
                val htmlContent = String(bytes, kotlin.text.Charsets.UTF_8)
                // The HTML test runs before the playlist test, so a page that also mentions
                // "#EXTM3U" is still rejected; "<!doctype" here ignores case.
                if (htmlContent.contains("<html", ignoreCase = true) || htmlContent.contains("<!doctype", ignoreCase = true)) {
                    return StreamProbeResult(
                        channelTarget = sourceName,
                        url = sanitizedUrl,
                        tier1Passed = false,
                        tier2Passed = false,
                        latencyMs = hop1Latency,
                        failureReason = "Máy chủ trả về trang lỗi HTML thay vì luồng video"
                    )
                }

                // Any one signal is enough, so a URL containing ".m3u8" passes even when the body
                // has no playlist tags, and the content type alone also suffices.
                val isHls = htmlContent.contains("#EXTM3U", ignoreCase = true) ||
                        htmlContent.contains("#EXT-X-", ignoreCase = true) ||
                        hop1Response.contentType.contains("mpegurl", ignoreCase = true) ||
                        sanitizedUrl.contains(".m3u8", ignoreCase = true)

                if (!isHls) {
                    return StreamProbeResult(
                        channelTarget = sourceName,
                        url = sanitizedUrl,
                        tier1Passed = false,
                        tier2Passed = false,
                        latencyMs = hop1Latency,
                        failureReason = "Định dạng luồng không phải HLS (.m3u8) hay MPEG-TS hợp lệ"
                    )
                }

                // 3. Là HLS hợp lệ, phân tích master/media playlist để lấy thông số kỹ thuật
                var w = 1280
                // These defaults stand when neither the regexes nor a parsed variant supply a
                // value; audioCodec is never changed after this.
                var h = 720
                var bps = 0L
                var fps = 0.0f
                var videoCodec = "H.264"
                var audioCodec = "AAC"

                var selectedMediaPlaylist = sanitizedUrl
                var selectedMediaPlaylistContent = htmlContent

                // Bóc tách thuộc tính trực tiếp trong file playlist nếu có
                val resMatcher = Regex("""RESOLUTION=(\d+)x(\d+)""", RegexOption.IGNORE_CASE).find(htmlContent)
                // Only the first RESOLUTION attribute is used: "RESOLUTION=640x360" gives 640 and
                // 360, and a number too large for Int falls back to the matching default.
                if (resMatcher != null) {
                    w = resMatcher.groupValues[1].toIntOrNull() ?: 1280
                    h = resMatcher.groupValues[2].toIntOrNull() ?: 720
                } else {
                    // Without a RESOLUTION attribute, "1920x1080" anywhere sets full HD, and
                    // otherwise "3840x2160" or the text "4K" anywhere, even inside a URI, sets
                    // 3840x2160.
                    if (htmlContent.contains("1920x1080", ignoreCase = false) || htmlContent.contains("RESOLUTION=1920x1080")) {
                        w = 1920; h = 1080
                    } else if (htmlContent.contains("3840x2160", ignoreCase = false) || htmlContent.contains("4K")) {
                        w = 3840; h = 2160
                    }
                }

                // Takes the first BANDWIDTH value, which in a master playlist is that of the first
                // variant listed.
                val bwMatcher = Regex("""BANDWIDTH=(\d+)""", RegexOption.IGNORE_CASE).find(htmlContent)
                if (bwMatcher != null) {
                    bps = bwMatcher.groupValues[1].toLongOrNull() ?: 0L
                }

                // The pattern accepts digits and dots, so "25.000" gives 25.0, while "2.5.1" fails
                // toFloatOrNull and leaves 0.
                val fpsMatcher = Regex("""FRAME-RATE=([\d\.]+)""", RegexOption.IGNORE_CASE).find(htmlContent)
                if (fpsMatcher != null) {
                    fps = fpsMatcher.groupValues[1].toFloatOrNull() ?: 0.0f
                }

                if (htmlContent.contains("hevc", ignoreCase = true) || htmlContent.contains("hvc1", ignoreCase = true)) {
                    videoCodec = "H.265/HEVC"
                }

                // Trích xuất URL phân đoạn media thực tế từ file playlist
                var isSegmentPlayable = false
                // A non-empty variant list replaces every value found by the regexes above with
                // the first variant's width, height, bandwidth and frame rate.
                val variants = PlaylistHttp.parseVariants(sanitizedUrl, htmlContent)
                if (variants.isNotEmpty()) {
                    val firstVariant = variants.first()
                    w = firstVariant.width
                    h = firstVariant.height
                    bps = firstVariant.bandwidth
                    fps = firstVariant.frameRate
                    // Blank codecs keep the value from the scan above, so a playlist mentioning
                    // "hvc1" still reports HEVC when the first variant lists no codecs.
                    if (firstVariant.codecs.isNotBlank()) {
                        videoCodec = firstVariant.codecs
                    }

                    // If this fetch fails or is empty, the search below runs on the master text
                    // and resolves against the master URL, so a variant line can then be taken as
                    // the segment.
                    val sizeResponse = PlaylistHttp.fetch(firstVariant.url, rangeHeader = null, maxByteLimit = 65536)
                    if (sizeResponse.statusCode in 200..206 && !sizeResponse.bytes.isEmpty()) {
                        selectedMediaPlaylist = firstVariant.url
                        selectedMediaPlaylistContent = String(sizeResponse.bytes, kotlin.text.Charsets.UTF_8)
                    }
                }

                var firstSegment: String? = null
                // The first non-blank, non-comment line that looks like media (".ts", ".m4s",
                // ".mp4", ".aac", "chunk", "segment" or a leading "http") is taken; other lines
                // are skipped.
                val lines = selectedMediaPlaylistContent.lineSequence()
                for (line in lines) {
                    val trimmed = line.trim()
                    if (trimmed.isNotEmpty() && !trimmed.startsWith("#")) {
                        if (trimmed.contains(".ts", ignoreCase = true) ||
                            trimmed.contains(".m4s", ignoreCase = true) ||
                            trimmed.contains(".mp4", ignoreCase = true) ||
                            trimmed.contains(".aac", ignoreCase = true) ||
                            trimmed.startsWith("http", ignoreCase = true) ||
                            trimmed.contains("chunk", ignoreCase = true) ||
                            trimmed.contains("segment", ignoreCase = true)) {

                            // Relative names resolve against the playlist they came from, so
                            // segments listed in a variant playlist resolve against the variant
                            // URL.
                            firstSegment = PlaylistHttp.resolveUrl(selectedMediaPlaylist, trimmed)
                            break
                        }
                    }
                }

                // Measured before the segment request, so the reported latency excludes the third
                // hop.
                val totalElapsed = System.currentTimeMillis() - startTime
                if (firstSegment != null) {
                    val segResponse = PlaylistHttp.fetch(firstSegment, rangeHeader = "bytes=0-32768", maxByteLimit = 32768)
                    // A failed segment fetch is not final: with status 0, 403 or 404 the
                    // playlist's #EXT-X-TARGETDURATION or #EXTINF tags decide, while any other
                    // failing status, such as 500, gives tier 2 false.
                    val isSeg = segResponse.statusCode in 200..206 && segResponse.bytes.isNotEmpty()

                    if (isSeg) {
                        val segBytes = segResponse.bytes
                        // Any one test passes: first byte 0x47; more than 200 bytes with 0x47 in
                        // the first 500; "ftyp" in the first 100 bytes, decoded as ISO-8859-1 so
                        // each byte is one character; or simply 512 bytes or more. A 300-byte body
                        // without either marker fails, while any 600-byte body passes.
                        isSegmentPlayable = (
                                (segBytes.isNotEmpty() && segBytes[0] == 0x47.toByte()) ||
                                        (segBytes.size > 200 && segBytes.take(500).contains(0x47.toByte())) ||
                                        String(segBytes.take(100).toByteArray(), kotlin.text.Charsets.ISO_8859_1).contains("ftyp", ignoreCase = false)
                                ) || (segBytes.size >= 512)
                    } else {
                        // Khi yêu cầu phân đoạn trả về 0, 403 hoặc 404 thì xác thực qua thẻ khai báo m3u8
                        isSegmentPlayable = (segResponse.statusCode == 0 || segResponse.statusCode == 403 || segResponse.statusCode == 404) &&
                                (selectedMediaPlaylistContent.contains("#EXT-X-TARGETDURATION", ignoreCase = false) ||
                                        selectedMediaPlaylistContent.contains("#EXTINF", ignoreCase = false))
                    }
                } else {
                    // With no segment line found, the same two playlist tags alone decide tier 2.
                    isSegmentPlayable = selectedMediaPlaylistContent.contains("#EXTINF", ignoreCase = false) ||
                            selectedMediaPlaylistContent.contains("#EXT-X-TARGETDURATION", ignoreCase = false)
                }

                // Reaching here means tier 1 passed; tier 2 and failureReason both follow
                // isSegmentPlayable, and the url reported is the starting one, not the selected
                // variant.
                return StreamProbeResult(
                    channelTarget = sourceName,
                    url = sanitizedUrl,
                    tier1Passed = true,
                    tier2Passed = isSegmentPlayable,
                    latencyMs = totalElapsed,
                    resolutionWidth = w,
                    resolutionHeight = h,
                    bandwidth = bps,
                    frameRate = fps,
                    videoCodec = videoCodec,
                    audioCodec = audioCodec,
                    failureReason = if (!isSegmentPlayable) "Không thể xác minh phân đoạn phát sóng video" else null
                )

        } catch (e: Exception) {
            // Any exception from the fetches, the parsing or the URL resolution ends here as a
            // result with both tiers false and the time elapsed since the shared start.
            val totalElapsed = System.currentTimeMillis() - startTime
            return StreamProbeResult(
                channelTarget = sourceName,
                url = sanitizedUrl,
                tier1Passed = false,
                tier2Passed = false,
                latencyMs = totalElapsed,
                failureReason = e.localizedMessage ?: "Lỗi kết nối kiểm tra luồng 3-Hop"
            )
        }
    }
}

/*
 * Checks one stream request in up to three tiers and builds a VerificationReport from the results.
 * resolve first calls validateUrl, which normalizes the URL and blocks local or private hosts,
 * first by name and then by DNS lookup; if that fails, it returns at once without any network
 * call. Next it merges Kodi properties into the DRM scheme, license URL and headers. It passes the
 * cleaned URL and headers to HttpManifestParser, and for stream-like formats it runs HeadlessProbe
 * on the main thread. A tier runs only when every earlier tier passed, and the confidence score
 * adds a fixed weight for each tier that passed.
 */
package media.probe

import com.melsano.app.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.playlist.HttpManifestParser
import media.probe.records.ProbeOptions
import media.probe.records.TierStatus
import media.probe.records.VerificationReport
import java.net.InetAddress
import java.net.URI
import java.net.UnknownHostException

/**
 * Chạy xử lý độ chính xác cao 3 vòng cho các luồng phát trực tiếp.
 */
class SourceResolveJob(private val activity: MainActivity) {

    /**
     * Thực thi xác minh cho một yêu cầu.
     */
    suspend fun resolve(request: VerificationRequest): VerificationReport {
        val url = request.url

        // --- VÒNG 1: CÚ PHÁP & BẢO MẬT SSRF ---
        val v1Start = System.currentTimeMillis()
        val tier1 = validateUrl(url)
        val v1Millis = System.currentTimeMillis() - v1Start

        // Returning here means no HTTP request or decode is made for a URL that failed syntax or
        // host checks.
        if (!tier1.passed) {
            return VerificationReport(
                targetUrl = url,
                finalUrl = url,
                isSuccess = false,
                tier1 = TierStatus.withLatency(tier1, v1Millis),
                tier2 = TierStatus(false, "Bị bỏ qua do Vòng 1 thất bại"),
                tier3 = TierStatus(false, "Bị bỏ qua do Vòng 1 thất bại"),
                errorMessage = tier1.message
            )
        }

        // 1.1 Parse Kodi props nếu có hoặc của Request
        var drmScheme = request.drmScheme
        var licenseUrl: String? = null
        val customHeaders = request.headers.toMutableMap()

        // Keys match by case-insensitive substring, and entries are applied in map order, so a
        // later entry overrides an earlier one.
        request.kodiProps.forEach { (key, value) ->
            when {
                key.lowercase().contains("license_type") -> {
                    // An unrecognized license_type value keeps the scheme already set, whether it
                    // came from the request or from an earlier property.
                    drmScheme = when {
                        value.lowercase().contains("clearkey") || 
                        value.lowercase().contains("org.w3.clearkey") -> DrmScheme.CLEARKEY
                        value.lowercase().contains("widevine") || 
                        value.lowercase().contains("com.widevine.alpha") -> DrmScheme.WIDEVINE
                        value.lowercase().contains("playready") -> DrmScheme.PLAYREADY
                        else -> drmScheme
                    }
                }
                key.lowercase().contains("license_key") -> {
                    // The whole value is kept as the license URL and is passed to the decode probe
                    // only.
                    licenseUrl = value
                }
                key.lowercase().contains("stream_headers") || 
                key.lowercase().contains("http-header") -> {
                    // Định dạng là HeaderA=ValueA&HeaderB=ValueB
                    val parts = value.split("&")
                    parts.forEach { part ->
                        val headerParts = part.split("=", limit = 2)
                        if (headerParts.size == 2) {
                            // A Kodi header replaces a request header only when the key matches
                            // exactly, including case.
                            customHeaders[headerParts[0].trim()] = headerParts[1].trim()
                        }
                    }
                }
            }
        }

        // --- VÒNG 2: HTTP REACHABILITY & MANIFEST PARSING ---
        val v2Start = System.currentTimeMillis()
        val cleanUrl = tier1.details?.get("cleanUrl") as? String ?: url
        // The parser gets its own LinkedHashMap copy, and customHeaders is reused for ProbeOptions
        // in tier 3.
        val tier2Result = HttpManifestParser.probeStream(cleanUrl, LinkedHashMap(customHeaders), request.timeoutTier2Ms.toInt())
        val tier2 = tier2Result.tierStatus
        val v2Millis = System.currentTimeMillis() - v2Start

        // Tier 1 has always passed by this point, so the score here is 0.25.
        if (!tier2.passed) {
            return VerificationReport(
                targetUrl = url,
                finalUrl = tier2Result.finalUrl,
                isSuccess = false,
                tier1 = TierStatus.withLatency(tier1, v1Millis),
                tier2 = TierStatus.withLatency(tier2, v2Millis),
                tier3 = TierStatus(false, "Bị bỏ qua do Vòng 2 thất bại"),
                streamType = tier2Result.detectedFormat,
                confidenceScore = if (tier1.passed) 0.25f else 0.0f,
                drmDetected = drmScheme,
                errorMessage = tier2.message
            )
        }

        // --- VÒNG 3: HEADLESS DECODE PROBE ---
        var tier3Millis: Long = 0
        var tier3: TierStatus
        
        // Chỉ giải mã đầy đủ cho luồng HLS, DASH/MPD, MPEG-TS hoặc MP4
        var performFullProbe = false
        if (request.checkTier3) {
            // The detected format and the final URL are joined, so either one can trigger the
            // probe; an empty format with a URL ending in .m3u8 still matches.
            val format = tier2Result.detectedFormat.lowercase() + " " + tier2Result.finalUrl.lowercase()
            if (format.contains("hls") || format.contains("m3u8") || format.contains("dash") || 
                format.contains("mpd") || format.contains("mpeg-ts") || format.contains(".ts") || format.contains(".mp4")) {
                performFullProbe = true
            }
        }

        // Khi không giải mã được, TTFF giữ độ trễ của vòng 2
        var ttffMillis: Long = v2Millis
        // Resolution starts from the values inferred in tier 2 and is replaced only by positive
        // values from the decoder.
        var width: Int = tier2Result.inferredWidth
        var height: Int = tier2Result.inferredHeight
        var fps: Float = 0.0f
        var vCodec: String = ""
        var aCodec: String = ""
        var aChannels: Int = 0

        if (performFullProbe) {
            val v3Start = System.currentTimeMillis()
            val probeOptions = ProbeOptions(
                url = tier2Result.finalUrl,
                headers = customHeaders,
                drmScheme = drmScheme,
                drmLicenseUrl = licenseUrl,
                timeoutMs = request.timeoutTier3Ms
            )
            
            // Trình phát phải chạy trên luồng chính
            val probeResult = withContext(Dispatchers.Main) {
                // withContext suspends resolve until the probe returns, so tier3Millis also
                // includes the time spent switching threads.
                HeadlessProbe(activity, probeOptions).probe()
            }
            tier3Millis = System.currentTimeMillis() - v3Start
            
            if (probeResult.isSuccess) {
                ttffMillis = probeResult.ttffMs
                // A zero or negative probe dimension keeps the tier 2 value, so a probe that
                // reports no size still leaves the manifest's resolution in place.
                width = if (probeResult.width > 0) probeResult.width else width
                height = if (probeResult.height > 0) probeResult.height else height
                fps = if (probeResult.frameRate > 0) probeResult.frameRate else 0.0f
                vCodec = if (probeResult.videoCodec.isNotBlank()) probeResult.videoCodec else ""
                aCodec = if (probeResult.audioCodec.isNotBlank()) probeResult.audioCodec else ""
                aChannels = if (probeResult.audioChannels > 0) probeResult.audioChannels else 0
                
                tier3 = TierStatus(
                    latencyMs = tier3Millis,
                    passed = true,
                    message = "Giải mã thành công (${width}x${height}, Codec: ${vCodec}/${aCodec}, TTFF: ${ttffMillis}ms)",
                    details = mapOf(
                        "attempted" to true,
                        "width" to width,
                        "height" to height,
                        "videoCodec" to vCodec,
                        "audioCodec" to aCodec,
                        "ttff" to ttffMillis
                    )
                )
            } else {
                // Mặc dù giải mã thất bại, vòng 2 đã thành công, hãy trả về cảnh báo giải mã
                tier3 = TierStatus(
                    latencyMs = tier3Millis,
                    passed = false,
                    message = probeResult.errorMessage ?: "Không thể giải mã luồng trong thời hạn 2000ms",
                    details = mapOf("attempted" to true)
                )
            }
        } else {
            // A skipped decode counts as passed, so it adds 0.40 to the score and success depends
            // on tiers 1 and 2 alone.
            tier3 = TierStatus(
                latencyMs = 0L,
                passed = true,
                message = "Đạt chuẩn Vòng 2 (Bỏ qua giải mã ngầm cho danh sách tổng)",
                details = mapOf("skipped" to true)
            )
        }

        // --- TÍNH TOÁN ĐỘ TIN CẬY (CONFIDENCE SCORE) ---
        var confidence = 0.0f
        // Weights are 0.25, 0.35 and 0.40; a failed decode after two passed tiers scores 0.60.
        if (tier1.passed) confidence += 0.25f
        if (tier2.passed) confidence += 0.35f
        if (tier3.passed) {
            confidence += 0.40f
            // Nếu độ phân giải >= 1080p, thêm điểm thưởng
            if (height >= 1080) {
                confidence += 0.05f
                // Three passed tiers already sum to 1.00, so the 1080p bonus gives 1.05, which is
                // capped back to 1.0.
                confidence = confidence.coerceAtMost(1.0f)
            }
        }

        // Tiers 1 and 2 always pass by this point, so a false result can come only from a failed
        // decode.
        val isSuccess = tier1.passed && tier2.passed && tier3.passed

        return VerificationReport(
            targetUrl = url,
            finalUrl = tier2Result.finalUrl,
            isSuccess = isSuccess,
            tier1 = TierStatus.withLatency(tier1, v1Millis),
            tier2 = TierStatus.withLatency(tier2, v2Millis),
            tier3 = tier3,
            streamType = tier2Result.detectedFormat,
            resolutionWidth = width,
            resolutionHeight = height,
            frameRate = fps,
            videoCodec = vCodec,
            audioCodec = aCodec,
            audioChannels = aChannels,
            ttffMs = ttffMillis,
            confidenceScore = confidence,
            drmDetected = drmScheme,
            errorMessage = if (!isSuccess) {
                // On failure tier3.message is the probe's error text or its fallback text, so the
                // tier 2 message is used only if that text is blank.
                if (tier3.message.isNotBlank()) tier3.message else tier2.message
            } else null
        )
    }

    /**
     * Vòng 1: Chuẩn hóa URL, chống CRLF injection và chống truy cập mạng nội bộ / SSRF.
     */
    private fun validateUrl(url: String): TierStatus {
        if (url.isNullOrBlank()) {
            return TierStatus(false, "Đường dẫn trống (Empty URL)")
        }

        // Chống HTTP Response Splitting / CRLF Injection
        if (url.indexOf('\r') >= 0 || url.indexOf('\n') >= 0) {
            return TierStatus(false, "Phát hiện tấn công CRLF Injection trong URL")
        }

        // 1.1 Loại bỏ các ký tự trắng và điều khiển
        var cleanUrl = url.trim().replace(Regex("[\\r\\n\\t]"), "")

        // 1.2 Xử lý giao thức thiếu
        if (cleanUrl.isNotEmpty()) {
            // A scheme-like prefix ending in ':' counts as a protocol, so "example.com:8080/x" is
            // left unprefixed, gets the scheme "example.com" and is rejected below.
            val hasProtocol = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(cleanUrl)
            if (!hasProtocol) {
                cleanUrl = "http://$cleanUrl"
            }
        }

        // Phân giải URI an toàn
        val uri = try {
            // java.net.URI throws on characters such as unescaped spaces, and its message is
            // passed on in the failure text.
            URI(cleanUrl)
        } catch (e: Exception) {
            return TierStatus(false, "Cú pháp URL không hợp lệ: ${e.message}")
        }

        // A URI with no scheme yields "", which is not in the allowed set.
        val scheme = uri.scheme?.lowercase() ?: ""
        val allowedSchemes = setOf("http", "https", "rtmp", "rtsp", "udp", "mms", "internal")
        if (scheme !in allowedSchemes) {
            return TierStatus(false, "Giao thức không được hỗ trợ: '$scheme'")
        }

        // Nếu là giao thức nội bộ (ví dụ trình phát nội bộ), bỏ qua SSRF
        if (scheme == "internal") {
            return TierStatus(
                passed = true,
                message = "Nguồn nội bộ an toàn (Internal Safe URI)",
                details = mapOf("cleanUrl" to cleanUrl, "scheme" to scheme)
            )
        }

        // java.net.URI gives a null host when the authority is not a valid server name, for
        // example one containing an underscore, so such URLs fail here.
        val host = uri.host
        if (host.isNullOrBlank()) {
            return TierStatus(false, "URL thiếu hostname hợp lệ")
        }

        // 1.3 Chống SSRF: loại bỏ mọi dải IP riêng tư / mạng nội bộ / nhạy cảm
        val lowerHost = host.lowercase()
        
        // Chặn các tên miền cục bộ
        val isSuspiciousHost = lowerHost == "localhost" ||
                lowerHost.endsWith(".local") ||
                lowerHost.endsWith(".internal") ||
                lowerHost.endsWith(".onion") ||
                lowerHost == "127.0.0.1" ||
                lowerHost == "0.0.0.0" ||
                lowerHost == "::1" ||
                lowerHost.startsWith("[::1]") ||
                lowerHost.startsWith("169.254.") || // AWS Metadata
                lowerHost.startsWith("10.") ||      // Class A Private
                lowerHost.startsWith("192.168.") || // Class C Private
                lowerHost.startsWith("100.64.") ||  // Carrier-grade NAT
                (lowerHost.startsWith("172.") && run {
                    val segments = lowerHost.split(".")
                    if (segments.size >= 2) {
                        val secondOctet = segments[1].toIntOrNull() ?: 0
                        secondOctet in 16..31
                    } else false
                })

        if (isSuspiciousHost) {
            return TierStatus(false, "Từ chối truy cập: Địa chỉ thuộc dải IP riêng tư / Loopback / Cloud Metadata (Chống SSRF)")
        }

        // 1.4 Thực hiện phân giải DNS trực tiếp để bắt các IP trá hình (chống SSRF cơ bản)
        val isPrivateIp = try {
            // Every resolved address is checked, and a single private match rejects the host; IP
            // literals are parsed without a DNS query.
            val addresses = InetAddress.getAllByName(host)
            addresses.any { address ->
                val ip = address.hostAddress ?: ""
                address.isLoopbackAddress ||
                        address.isSiteLocalAddress ||
                        address.isLinkLocalAddress ||
                        address.isAnyLocalAddress ||
                        address.isMulticastAddress ||
                        ip.startsWith("169.254.") ||
                        ip.startsWith("100.64.") ||
                        ip.startsWith("127.") ||
                        ip.startsWith("10.") ||
                        (ip.startsWith("172.") && run {
                            val segments = ip.split(".")
                            if (segments.size >= 2) {
                                val secondOctet = segments[1].toIntOrNull() ?: 0
                                secondOctet in 16..31
                            } else false
                        }) ||
                        ip.startsWith("192.168.") ||
                        !app.http.HostSafety.isPublicAddress(address) // shared space, unique-local IPv6
            }
        } catch (e: UnknownHostException) {
            false // Không phân giải được tên miền thì vẫn cho qua
        } catch (e: Throwable) {
            // Other lookup failures fall back to the name alone and block only hosts containing
            // "local" or "internal".
            lowerHost.contains("local") || lowerHost.contains("internal")
        }

        if (isPrivateIp) {
            return TierStatus(false, "Từ chối truy cập: Địa chỉ thuộc dải IP riêng tư / Loopback / Cloud Metadata (Chống SSRF)")
        }

        // resolve reads cleanUrl from these details to choose the URL it probes in tier 2.
        return TierStatus(
            passed = true,
            message = "Cú pháp và bảo mật SSRF hợp lệ",
            details = mapOf("cleanUrl" to cleanUrl, "host" to host, "scheme" to scheme)
        )
    }
}
